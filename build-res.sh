#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes) and runs Debian's aapt once to make
# R.java and the resource APK from src/main/res and the AARs whose R the code needs.
# Usage: bash build-res.sh <framework-res.apk>
set -euo pipefail
fw=$1
out=target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$OLDPWD/$dir/classes.jar")
  case "$name" in
    core-1*|recyclerview-*|glide-*|viewpager-*)
      if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi ;;
  esac
done
rm -rf "$out/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_"
