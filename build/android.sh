#!/usr/bin/env bash
# Android part of the Maven build (called by maven-antrun-plugin at generate-sources):
# unpacks the AAR dependencies onto the class paths and makes R and the resources apk with aapt.
set -euo pipefail
target=target
aar_dir=$target/aar
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# the source folders in the build so far, under one root
rm -rf "$target/src"
for folder in $SOURCE_FOLDERS; do
  mkdir -p "$target/src/$(dirname "$folder")"
  cp -rl "src/main/java/$folder" "$target/src/$folder"
done

unpack() { # $1: folder of AARs, $2: classes folder, $3: folder of AARs to pass over
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "${3:-}" ] && [ -e "$3/$name.aar" ] && continue
    out=$aar_dir/$name
    if [ ! -d "$out" ]; then
      mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      # exit code 11: the jar has no META-INF to leave out
      [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
    done
  done
  return 0
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes" "$target/aars/main"

# every main AAR's resources and manifest package, merged with the app's own
res_args=()
packages=amistad.framework.pl.core:amistad.framework.pl.treespot:amistad.framework.pl.treespotframework
packages=$packages:library.admistad.pl.map_library:pl.norririo.framework.database
packages=$packages:pl.norririo.library.android_weather_library:pl.norririo.library.info_pager_library
packages=$packages:pl.norririo.library.panorama_view:pl.norririo.library.photo_gallery_library
packages=$packages:pl.norririo.library.photopager
for aar in "$target"/aars/main/*.aar; do
  out=$aar_dir/$(basename "$aar" .aar)
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages=$packages:$pkg
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"

# Robolectric reads the resources in binary mode from this apk
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$(pwd)/$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
