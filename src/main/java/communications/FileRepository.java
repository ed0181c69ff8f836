/*
 * Does the low-level archive and CSV work for FileManager. zipExpTo packs the data folder into an
 * archive, and unzipExpFrom unpacks one back into that folder; each returns a numeric status code
 * instead of throwing. The CSV helpers turn a header row and rows of floats into
 * semicolon-separated lines in CP1251, with the comma as decimal mark and quoting for cells that
 * hold separators or quotes.
 */
package communications;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import mainPackage.Main;

import org.solvilio.iap.data.Settings;

public class FileRepository {
    public int FILE_TYPE_EXP = 1;
    public int FILE_TYPE_TPL = 2;

    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '"';
    
    /**
     * Returns the lowercased extension with its dot, as "Report.PDF" gives ".pdf". A leading dot
     * only (".hidden"), a trailing dot ("name.") or no dot gives "".
     */
    public String getExtention(String str) {
        String ext = "";
        int i = str.lastIndexOf('.');

        if (i > 0 && i < str.length()-1) {
                ext = ".";
                ext = ext + (str.substring(i+1)).toLowerCase();
        }
        return ext;
    }
    
    /**
     * Returns 0 on success, 10 if the archive cannot be opened and 11 on any later failure, in
     * which case the partial archive is deleted. Files in the data folder are added by name. A
     * subfolder adds a "sub/" entry, and then its direct files are stored under their bare names
     * at the archive root. Deeper folders are not added.
     */
    public int zipExpTo(File zipFile) {

        ZipOutputStream zos = null;

        try {
                zos = new ZipOutputStream(new FileOutputStream(zipFile));
                zos.setLevel(Deflater.DEFAULT_COMPRESSION);
        } catch (Exception ex) {
                System.out.println(ex.toString());
                return 10;
        }

        File[] files = new File(Settings.getInstance().server_local_data_dir).listFiles();
        try {
            for (File file : files) {
                if (file.isFile()) {
                    addFileToZip(zos, file.getAbsolutePath(), file.getName());
                }
                else if (file.isDirectory()) {
                    ZipEntry ze= new ZipEntry(file.getName()+"/");
                    zos.putNextEntry(ze);
                    zos.closeEntry();
                    
                    File[] internalFiles = new File(file.getAbsolutePath()).listFiles();
                    for (File internalFile : internalFiles) {
                        if (internalFile.isFile()) {
                            addFileToZip(zos, internalFile.getAbsolutePath(),
                                    internalFile.getName());
                        }
                    }
                }
            }
            zos.close();
            return 0;
        }    
        catch (Exception ex) {
            System.out.println(ex.toString());
            try {
                zos.close();
            } catch (IOException e) { }
            zipFile.delete();
            return 11;
        }    
    }

    /**
     * Unpacks every entry into the data folder under the root. Returns 0 on success and stops at
     * the first problem: 1 archive open, 5 entry outside the folder, 2 entry stream, 3 read or
     * write error, 4 output file error. The archive is closed in every case.
     */
    public int unzipExpFrom(File zipFile)
    {
        String destPath = Settings.getInstance().server_local_data_dir;
        ZipFile zf;
        try {
            zf = new ZipFile(zipFile.getAbsolutePath());
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            return 1;
        }

        Enumeration<? extends ZipEntry> en = zf.entries();
        // Normalized so the containment check below compares clean paths; a name like "../x"
        // normalizes outside destDir and is rejected.
        Path destDir = Paths.get(FileManager.getFileFromRoot(destPath + "").getAbsolutePath()).normalize();
        
        try {
            while (en.hasMoreElements())
            {
                ZipEntry ze = en.nextElement();
                // Entries may only land inside the data folder.
                if (!destDir.resolve(ze.getName()).normalize().startsWith(destDir)) {
                    return 5;
                }
                InputStream is = null;
                try {
                    is = zf.getInputStream(ze);
                } catch (IOException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                    return 2;
                }
                if (ze.isDirectory())
                {
                    new File(destPath + Settings.getPathSeparator() + ze.getName()).mkdir();
                }
                else
                { 
                    System.out.println(FileManager.getFileFromRoot(destPath + "").getAbsolutePath() + Settings.getPathSeparator() + ze.getName());
                    
                    try (InputStream entry = is; FileOutputStream fos = new FileOutputStream(FileManager.getFileFromRoot(destPath + "").getAbsolutePath() + Settings.getPathSeparator() + ze.getName())) {
                        byte[] buf = new byte[8000];
                        while (true)
                        {
                            int nLength;
                            try {
                                nLength = entry.read(buf);
                                if (nLength < 0) break;
                                fos.write(buf,0, nLength);
                            } catch (IOException ex) {
                                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                                return 3;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                        return 4;
                    }
                }
            }
        } finally {
            try {
                zf.close();
            } catch (IOException ex) { }
        }
        return 0;
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty.
     */
    public void deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++)
            {
                File f = new File(dir, children[i]);
                deleteDirectory(f);
            }
            dir.delete();
        }
        else
        {
            dir.delete();
        }

    }

    /**
     * Copies one file into a new entry and prints its stats. Sizes are read only after closeEntry,
     * when they are known. For example 1000 bytes compressed to 250 prints 75%, and an empty file
     * prints 0% instead of dividing by zero.
     */
    private void addFileToZip(ZipOutputStream zos, String szPath, String szName)
                                            throws Exception
    {
        System.out.print(szPath);

        ZipEntry ze= new ZipEntry(szName);
        zos.putNextEntry(ze);
        try (FileInputStream fis= new FileInputStream(szPath)) {
            byte[] buf= new byte[8000]; // 8K buffer
            while (true)
            {
                    int nLength= fis.read(buf);
                    if (nLength < 0) break;
                    zos.write(buf, 0, nLength);
            }
        }
        zos.closeEntry();

        long nSize= ze.getSize();
        long nCompressedSize= ze.getCompressedSize();
        long nPercent= nSize > 0 ? 100-(nCompressedSize*100)/nSize : 0;
        System.out.println(" "+nSize+" ("+nCompressedSize+") "+nPercent+"%");
    }
    
    /**
     * Line breaks turn into spaces. A value holding ',', ';', '"' or '\'' gets its quotes doubled
     * and is wrapped in quotes, so a"b becomes "a""b".
     */
    public String escapeSpecialCharacters(String data) {
        String escapedData = data.replaceAll("\\R", " ");
        if(data.contains(",") || data.contains(";") || data.contains("\"") || data.contains("'")) {
            data = escapedData.replace("\"", "\"\"");
            escapedData = "\"" + data + "\"";
        }
        return escapedData;
    }
    
    /**
     * Uses the comma as decimal mark, so 1.5 becomes "1,5"; that holds a comma and so comes out
     * quoted as "1,5" in quotes.
     */
    public String escapeSpecialCharacters(Float data) {
        return escapeSpecialCharacters(data.toString().replace(".", ","));
    }
    
    public String convertStringsToCSV(ArrayList<String> strings) {
        return strings
                .stream()
                .map(this::escapeSpecialCharacters)
                .collect(Collectors.joining(";"));
    }
    
    public String convertFloatsToCSV(ArrayList<Float> values) {
        return values
                .stream()
                .map(this::escapeSpecialCharacters)
                .collect(Collectors.joining(";"));
    }
    
    /**
     * Writes the header line and then one line per row in CP1251, with cells joined by ';'; an
     * existing file is overwritten.
     */
    public void writeDataArrayTo(String fileName, ArrayList<String> headers,
            ArrayList<ArrayList<Float>> values) throws IOException {
        
        File csvOutputFile = new File(fileName);
        try (PrintWriter pw = new PrintWriter(csvOutputFile, "CP1251")) {
            pw.println(convertStringsToCSV(headers));
            values.stream().map(this::convertFloatsToCSV).forEach(pw::println);
        }
    }

}
