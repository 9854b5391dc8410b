"""Rewrites the unpacked AAR resources that Debian's aapt (v1) refuses, in place (see ../../README.md)."""
import glob, os, re, shutil, sys

root = sys.argv[1]
for aar in glob.glob(os.path.join(root, "*")):
    for folder in glob.glob(os.path.join(aar, "res", "*")):
        # qualifiers newer than the API 34 framework that aapt links against
        if re.search(r"-v(3[5-9]|[4-9]\d)\b", os.path.basename(folder)):
            shutil.rmtree(folder)
        # navigation graphs (aboutlibraries): aapt v1 has no such resource type, and only androidx.navigation,
        # which is not in the build, reads them
        elif os.path.basename(folder).startswith("navigation"):
            shutil.rmtree(folder)
    files = glob.glob(os.path.join(aar, "res", "*", "*.xml"))
    texts = {path: open(path, encoding="utf-8").read() for path in files}
    macros = {}
    for text in texts.values():
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for path, text in texts.items():
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for name, value in macros.items():
            new = new.replace("@macro/" + name + '"', value + '"').replace("@macro/" + name + "<", value + "<")
        if "/values" in path:
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"></id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", new)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
