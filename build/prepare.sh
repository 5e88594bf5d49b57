#!/usr/bin/env bash
# Runs at initialize (pom.xml), after maven-dependency-plugin has copied the AARs into target/aar/{main,test}:
# unpacks their classes next to the app's own (Maven puts no AAR on a class path), links the sources that compile
# into target/sources, and compiles the app's and the libraries' resources with Debian's aapt into R classes and
# target/app.ap_, which Robolectric reads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. Sources: src/main/java and stubs/, less the files listed in build/excluded-sources.txt.
rm -rf "$T/sources" && mkdir -p "$T/sources"
cp -rs "$PWD/src/main/java" "$T/sources/main"
[ -d stubs ] && cp -rs "$PWD/stubs" "$T/sources/stubs"
{ grep -vE '^\s*(#|$)' build/excluded-sources.txt || true; } | sed 's|^src/main/java/|main/|; s|^stubs/|stubs/|' | (cd "$T/sources" && xargs -r rm -f)

# 2. AARs: classes of the main ones into target/classes, of the test ones into target/test-classes; res/ and the
#    manifest beside each AAR, with two edits that aapt v1 needs.
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p "$out"
  for f in "$T"/aar/$kind/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] && [ -f "$out/.aar-$(basename "$d")" ] && continue
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    touch "$out/.aar-$(basename "$d")"
  done
done
packages=()
resdirs=()
for d in "$T"/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  [ -d "$d/res" ] || continue
  resdirs+=(-S "$d/res")
  # the AGP shorthand <id name="x"/> is unknown to aapt v1
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  # android:lStar is API 31; framework-res.apk is API 29
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.ixtato.player' | paste -sd: -)

# 3. One aapt run over the app and every library: R.java for each package, and the resource APK.
rm -rf "$T/generated-sources/aapt" && mkdir -p "$T/generated-sources/aapt"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/app.ap_"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which the edit above removed
corer="$T/generated-sources/aapt/androidx/core/R.java"
if [ -f "$corer" ] && ! grep -q 'ColorStateListItem_android_lStar' "$corer"; then
  v=$(sed -n 's/.*int ColorStateListItem_lStar\s*=\s*\([0-9]*\);.*/\1/p' "$corer" | head -n 1)
  sed -i "0,/int ColorStateListItem_lStar\s*=/s//int ColorStateListItem_android_lStar = $v;\n        public static final int ColorStateListItem_lStar =/" "$corer"
fi

# 4. Robolectric finds the manifest and resources through this file on the test class path.
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixtato.player
PROPS
