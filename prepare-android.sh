#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the support library AARs that
# copy-dependencies put in target/aar into the class dirs, makes R and target/resources.ap_ with
# Debian's aapt, and writes the test config through which Robolectric finds the app.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
res=() pkgs=()
for aar in "$target"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  out="$target/aar-unpacked/$scope/$(basename "$aar" .aar)"
  rm -rf "$out" && mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  classes="$target/classes"
  [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  rm -rf "$classes/META-INF"
  if [ "$scope" != test ] && [ -d "$out/res" ]; then
    res+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calrera.pushupchallenge
CONFIG
