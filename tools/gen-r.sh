#!/bin/bash
# Generate R.java (app + every AAR package) and the binary resource apk Robolectric loads.
# Links against Debian's framework-res.apk (API 29) - the only -I allowed.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/android
FW=/usr/share/android-framework-res/framework-res.apk
# make aapt2-style AAR resources digestible for aapt (v1)
python3 tools/aapt1-compat.py $(cat $OUT/res-dirs.txt)
S=(); while read -r d; do [ -n "$d" ] && S+=(-S "$d"); done < $OUT/res-dirs.txt
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  --extra-packages "com.dratarel.mobile.hybrid.skbasi2x:com.dratarel.mobile.hybrid.photopay.qr:$(paste -sd: $OUT/packages.txt)" -I "$FW" -F $OUT/resources.ap_
