#!/bin/bash
# Unpacks the AARs that Maven copied (it puts none on a class path): their classes go into the build's classes
# (test-only ones into aar/test-classes), their res/ to aapt, which makes R for the app and each AAR's package and
# the resource APK that Robolectric loads through com/android/tools/test_config.properties.
set -e
B=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/aar/test-classes" "$B/generated-sources/r" "$B/test-config/com/android/tools"
RES=()
PKGS=()
for a in "$B"/aar/test/*.aar; do
    n=$(basename "$a" .aar)
    d="$B/aar/x/$n"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$a")
    out="$B/aar/test-classes"
    if [ -f "$B/aar/main/$n.aar" ]; then
        out="$B/classes"
        if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            RES+=(-S "$d/res")
            PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    fi
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I "$FRAMEWORK" -J "$B/generated-sources/r" --extra-packages "$EXTRA" -F "$B/resources.ap_"
cat > "$B/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.qualarex.brucezh.infosystem
PROPS
