#!/usr/bin/env bash
# Run by the Maven build (pom.xml): does what Android's own build tools would.
#   main: unpacks the AARs onto the class path, makes R and the resources apk with aapt, builds
#         the JNI library libpellevan.so.
#   test: unpacks the test AARs and points Robolectric at the manifest and the resources apk.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
case "$1" in
main)
    rm -rf "$t/aar/x"
    mkdir -p "$t/aar/x" "$t/classes" "$t/generated-sources/r" "$t/native"
    res=(-S src/main/res)
    packages=()
    for aar in "$t"/aar/main/*.aar; do
        d=$t/aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
        done
        [ -d "$d/res" ] && res+=(-S "$d/res")
        [ -f "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    done
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
    gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" src/main/jni/pellevan.c \
        -o "$t/native/libpellevan.so"
    ;;
test)
    mkdir -p "$t/test-classes/com/android/tools"
    for aar in "$t"/aar/test/*.aar; do
        unzip -qo "$aar" classes.jar -d "$t/aar/test/x"
        unzip -qo "$t/aar/test/x/classes.jar" -d "$t/test-classes"
    done
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pellevan.watermarkme\n' \
        "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
    ;;
esac
