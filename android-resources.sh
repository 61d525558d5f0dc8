#!/usr/bin/env bash
# Called by pom.xml in generate-sources, after copy-dependencies has put the AARs in target/aars/<scope>.
# Unpacks each AAR, puts its classes on the class path (compile scope: target/classes; others:
# target/aar-test-classes, which surefire adds), makes R and the resource package with Debian's aapt,
# and tells Robolectric where the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/aapt $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    d=$t/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    classes=$t/aar-test-classes
    [ "$scope" = compile ] && classes=$t/classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $classes
    [ "$scope" = compile ] || continue
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id> tag in values files.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/aapt \
    -F $t/pocketmoney.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=eu.obdalia.pocketmoney\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/pocketmoney.ap_" > $t/test-classes/com/android/tools/test_config.properties
