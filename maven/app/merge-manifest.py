"""Merges the libraries' manifests into the app's (what Gradle's manifest merger does), for aapt and Robolectric.
usage: merge-manifest.py <app manifest> <unpacked aar folder> <out>"""
import glob, os, sys
import xml.etree.ElementTree as ET

A = "{http://schemas.android.com/apk/res/android}"
T = "{http://schemas.android.com/tools}"
ET.register_namespace("android", A[1:-1])
ET.register_namespace("tools", T[1:-1])
app_path, aar_root, out = sys.argv[1:4]
app = ET.parse(app_path).getroot()
package = app.get("package")
application = app.find("application")
seen = {(e.tag, e.get(A + "name")): e for e in list(app) + list(application)}
placeholders = {"${applicationId}": package, "${appAuthRedirectScheme}": package}

def fill(element):
    for e in element.iter():
        for k, v in e.attrib.items():
            for p, value in placeholders.items():
                v = v.replace(p, value)
            e.set(k, v)

for path in sorted(glob.glob(os.path.join(aar_root, "*", "AndroidManifest.xml"))):
    lib = ET.parse(path).getroot()
    parts = [(app, e) for e in lib if e.tag in ("uses-permission", "permission")]
    lib_app = lib.find("application")
    if lib_app is not None:
        parts += [(application, e) for e in lib_app]
    for parent, e in parts:
        key = (e.tag, e.get(A + "name"))
        if e.get(T + "node") == "remove":
            continue
        fill(e)
        if key in seen:
            # the same component from several libraries (androidx.startup's InitializationProvider):
            # its meta-data entries add up
            names = {c.get(A + "name") for c in seen[key]}
            seen[key].extend(c for c in e if c.get(A + "name") not in names and c.get(T + "node") != "remove")
            continue
        seen[key] = e
        parent.append(e)
fill(app)
ET.ElementTree(app).write(out, encoding="utf-8", xml_declaration=True)
