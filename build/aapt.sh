#!/bin/bash
# Unpacks the AARs Maven copied, puts their classes on the class paths and runs aapt over the
# app's and the AARs' resources, making R for the app, the AARs and the packages named below.
set -e
target=$1
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
res=() packages=com.appsflyer:com.kuafu.a.lib:androidx.room
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
    [ $kind = test ] && continue
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$dir/res")
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  done
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/magicphoto.ap_" \
  -J "$target/generated-sources/r" --extra-packages "$packages" --auto-add-overlay
