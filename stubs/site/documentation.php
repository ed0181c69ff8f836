<html>
<head><meta charset="utf-8"><title>Documentation</title></head>
<body>
<h2>Polynom System: documentation</h2>
<p>Stand-in page served by stubs/labserver in place of the website's help page.</p>
<ul>
<li>Run: one experiment from every connected sensor; press again to stop.</li>
<li>Run point by point: each further press records one point.</li>
<li>New experiment: choose sensors, scales and dependencies, then attach documents.</li>
<li>File menu: save and open experiments (.exp), export to CSV.</li>
</ul>
</body>
</html>
