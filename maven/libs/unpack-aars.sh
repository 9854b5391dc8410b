#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aars and $1/test-aars:
# classes.jar and libs/*.jar into $1/classes (or $1/test-classes-aar), the rest into $1/aar/<name> for aapt,
# with the resource fixes that Debian's aapt (v1) needs (fix-aar-res.py).
set -euo pipefail
target=$1
unpack() {  # <aar dir> <class dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    mkdir -p "$dir/res"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # exit code 11: an excluded name was not in this jar
      unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
        'module-info.class' 'META-INF/versions/*/module-info.class' || [ $? -eq 11 ]
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes-aar"
python3 "$(dirname "$0")/fix-aar-res.py" "$target/aar"
