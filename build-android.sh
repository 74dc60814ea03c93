#!/usr/bin/env bash
# The Android steps of the build that Maven has no plugin for (pom.xml runs this in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars and puts their classes into
# target/classes, compiles src/main/res with every AAR's res through Debian's aapt into
# target/resources.ap_ and the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target=target
# R classes for the app's code (android.support.v4) and for each library whose classes read R
packages=android.support.v4:android.support.compat:android.support.v7.appcompat:android.support.v7.recyclerview
packages+=:android.support.v7.cardview:android.support.coordinatorlayout:android.support.mediacompat
packages+=:androidx.core:androidx.coordinatorlayout:androidx.browser
packages+=:com.google.android.gms.ads:com.google.android.gms.ads.impl:com.google.android.gms.common

rm -rf $target/aar $target/generated-sources/r
mkdir -p $target/aar $target/classes $target/generated-sources/r $target/test-classes/com/android/tools
res=()
for aar in $target/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d $target/classes
        fi
    done
    case $(basename "$dir") in
        # these repeat the res of support-compat and coordinatorlayout, and clash with them
        androidx.core.core-*|androidx.coordinatorlayout.coordinatorlayout-*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages $packages -J $target/generated-sources/r -F $target/resources.ap_

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_custom_package=it.nm.torrentsearch
PROPERTIES
