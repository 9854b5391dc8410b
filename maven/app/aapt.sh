#!/bin/bash
# Makes R.java for the app and for every library (same ids), the merged manifest and the resources apk
# (resources.ap_) that Robolectric reads, with Debian's aapt.
# usage: aapt.sh <project root> <app target dir> <unpacked aar folder> <android-all 14 jar> <java out dir>
set -euo pipefail
root=$1 target=$2 aars=$3 framework_jar=$4 java_out=$5
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/framework" "$java_out"
# aapt can't read android-all 15's resources.arsc; 14's framework resources (same attribute ids) serve as -I
if [ ! -f "$target/framework/framework.apk" ]; then
  unzip -q -o "$framework_jar" resources.arsc AndroidManifest.xml -d "$target/framework"
  (cd "$target/framework" && zip -q framework.apk resources.arsc AndroidManifest.xml)
fi
python3 "$here/merge-manifest.py" "$root/src/main/AndroidManifest.xml" "$aars" "$target/AndroidManifest.xml"
res_args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages+=("$p")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$target/AndroidManifest.xml" -I "$target/framework/framework.apk" \
  "${res_args[@]}" -A "$target/assets" --extra-packages "$extra" \
  -J "$java_out" -F "$target/resources.ap_"
