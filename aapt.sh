#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to $1/aars,
# puts their classes in $1/classes, and has Debian's aapt make R for the app and every library
# and the resource apk (with the assets) that Robolectric loads through test_config.properties.
set -euo pipefail
target=$1
res=() pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" "$target/classes" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$target/generated-sources/r" -F "$target/resources.apk"
conf="$target/test-classes/com/android/tools"
mkdir -p "$conf"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.talrato.ushornet\n' \
  "$target/resources.apk" "$PWD/src/main/AndroidManifest.xml" > "$conf/test_config.properties"
