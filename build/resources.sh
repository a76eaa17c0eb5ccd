#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and compiles src/main/res with aapt
# into R classes (target/generated-sources/r) and the resource package Robolectric reads.
set -euo pipefail
base=$1 target=$2
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
         "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=com.telsanex.thinkhomeframe
for scope in main test; do
  for a in "$target/aars/$scope"/*.aar; do
    [ -e "$a" ] || continue
    [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$a")" ] && continue
    d="$target/aar/$scope/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    if [ "$scope" = main ]; then out="$target/classes"; else out="$target/aar-test-classes"; fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telsanex.jankun
PROPS
