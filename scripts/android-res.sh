#!/bin/sh
# Run by the Maven build (generate-sources), after the AARs are copied to target/aar-files.
# Maven puts no AAR on a class path: their classes.jar is unpacked into target/classes, and their res/
# is compiled with the app's resources by Debian's aapt into the R classes and the resource package
# that Robolectric loads (target/test-classes/com/android/tools/test_config.properties names it).
set -e
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res="-S src/main/res"
packages=""
for aar in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $t/classes; fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # R classes that the project keeps as its own files are not made again; easypermissions' res
  # needs appcompat, and only EasyPermissions.hasPermissions is used.
  if [ ! -d "$d/res" ] || [ -f "src/main/java/$(echo "$package" | tr . /)/R.java" ] \
    || [ "$package" = pub.devrel.easypermissions ]; then continue; fi
  # aapt 1 knows neither the <id name=".."/> shorthand nor android:lStar, which API 29 lacks; the
  # attribute keeps the styleable field name ColorStateListItem_android_lStar that androidx.core reads.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
  res="$res -S $d/res"
  packages="$packages${packages:+:}$package"
done
# API 29's aapt knows no "microphone" foreground service type (API 30); the manifest that Robolectric
# reads keeps it.
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > $t/aar/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $t/aar/AndroidManifest.xml $res -I $framework \
  -J $t/generated-sources/r -F $t/app.ap_ ${packages:+--extra-packages $packages}
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/app.ap_
android_custom_package=com.renrezo.valvirex
PROPS
