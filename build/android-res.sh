#!/usr/bin/env bash
# Android half of the Maven build (called by pom.xml in generate-sources with the target folder):
# unzips the AARs' classes onto the class paths, packages the app's and the AARs' resources with
# Debian's aapt (v1) into target/resources.ap_, checks aapt's ids against the committed R.java,
# keeps the libraries' R classes as sources, and points Robolectric at the package.
set -euo pipefail
target=$1
root=$(pwd)
x=$target/aar-x

# AAR classes: classes.jar and libs/*.jar of main AARs into classes, of test-only AARs into test-classes.
for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=$x/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
            # aapt v1 can't read these: `<id name=…/>`, android:lStar (API 31), API 31+ folders.
            if [ -d "$d/res" ]; then
                find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
                find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e '/<attr name="android:lStar"\/>/d' {} +
            fi
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qo "$jar" -d "$out" || [ $? = 11 ]; }
        done
    done
done

# Resources: the app's first, then each main AAR's; R for every AAR package with resources.
res=(-S src/main/res)
pkgs=()
for d in "$x"/*/; do
    [ -f "$target/aars/main/$(basename "$d").aar" ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
gen=$target/aapt-r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version 35 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

# The committed R.java keeps its values: fail when aapt gives any of its fields another id.
python3 build/check-r.py "$gen/com/lorrino/flutter_study/R.java" src/main/java/com/lorrino/flutter_study/R.java
rm "$gen/com/lorrino/flutter_study/R.java"
find "$gen" -name R.java -exec sed -i -E \
    's/^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*)([^;]+);/&\n    public static int ColorStateListItem_android_lStar = \3;/' {} +
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources" && mv "$gen" "$target/generated-sources/r"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorrino.flutter_study
PROPS
