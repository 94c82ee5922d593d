#!/usr/bin/env bash
# Unpacks the AARs, puts their classes into target/classes, and makes R (app and every AAR package)
# and target/resources.ap_ with Debian's aapt.
# Usage: build/aapt.sh <copied AARs> <target dir> <framework-res.apk>
set -euo pipefail
aars=$1 target=$2 framework=$3
gen=$target/generated-res
for aar in $(find "$aars" -name '*.aar'); do
  dir=${aar%.aar}
  [ -d "$dir" ] && continue
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
done
mkdir -p "$gen/values" "$target/generated-sources/r"
resdirs=(src/main/res) libres=() packages=()
for manifest in $(find "$aars" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  packages+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
  # the support library 28 resources duplicate androidx's under the same names
  case "$dir" in */com/android/support/*) continue;; esac
  [ -d "$dir/res" ] && resdirs+=("$dir/res") && libres+=(-S "$dir/res")
done
# aapt v1 refuses forward @id/ references: declare every one up front
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "${resdirs[@]}" | sort -u |
    sed -E 's|@id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'
} > "$gen/values/ids.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx net.jaltavan.writertools | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$gen" \
  "${libres[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
