#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by pom.xml in the initialize phase:
# 1. unpacks each AAR library that pom.xml copied to target/aar (and target/aar-test), and puts
#    its classes.jar and libs/*.jar into target/aar-classes and target/classes (target/test-classes)
#    so that they are on the compile and test class paths;
# 2. links src/main/res with every AAR's res/ through Debian's aapt2 against framework-res.apk,
#    writing R classes (app, extra R packages, every AAR's package) and the resource package
#    (with src/main/assets);
# 3. writes the test config through which Robolectric finds that package and the manifest.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aapt2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R packages of the project's own code besides the manifest's.
own_packages=com.common:com.vallania.core:com.vallania.coupon:com.vallania.newcore:com.wbtech.ums:com.chinaums.pppay

unpack() { # $1: folder of .aar files, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar" "$target/aar-classes"
mkdir -p "$target/classes"
cp -r "$target/aar-classes/." "$target/classes/"
unpack "$target/aar-test" "$target/test-classes"

res_out=$target/resources
gen=$target/generated-sources/r
mkdir -p "$res_out/compiled" "$gen"
links=()
packages=$own_packages
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip=$res_out/compiled/$name.zip
    [ -f "$zip" ] || "$aapt2" compile --dir "$dir/res" -o "$zip"
    links+=(-R "$zip")
  fi
done
app_zip=$res_out/compiled/app.zip
rm -f "$app_zip"
"$aapt2" compile --dir "$base/src/main/res" -o "$app_zip"
rm -rf "$gen"/*
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
"$aapt2" link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  "${links[@]}" "$app_zip" --auto-add-overlay --java "$gen" --extra-packages "$packages" \
  "${assets[@]}" -o "$res_out/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$res_out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.vallania.ordersystem
PROPS
