#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aar, puts their classes on the class
# paths, and runs Debian's aapt over the app's and the libraries' resources: it writes R.java
# for the app and each library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/res-apk \
  $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  # the test-scope AARs that Robolectric brings go to the tests' class path only
  case $name in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/res-apk/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.foxconniqdemo
P
