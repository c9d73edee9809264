#!/bin/bash
# Unpacks the support AARs (classes into target/classes, res for aapt), makes R with Debian's
# aapt and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p src/main/assets $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
RES=()
for aar in $T/aars/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then
		mkdir -p "$d" && unzip -qo "$aar" -d "$d"
		if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" || true; fi
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/resources.ap_ \
	--extra-packages com.gallelio.dialler:android.support.v7.appcompat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.veldatro.haogongdao
P
