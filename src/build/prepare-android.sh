#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency to target/aar-files/<groupId>.<artifactId>.aar:
#  1. unzips each AAR into target/aars/<groupId>.<artifactId>/
#  2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so that javac and
#     Surefire see them (Maven itself puts no AAR on a class path)
#  3. runs Debian's aapt over the app's res/ and every AAR's res/: R.java for the app package and
#     for each library package that has resources (--extra-packages), and target/resources.ap_
#  also copies each apklib's sources into the generated source root
#  4. writes Robolectric's build-system file com/android/tools/test_config.properties into
#     target/test-classes (first entry of the test class path)
# Usage: prepare-android.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$(cd "$1" && pwd)
mkdir -p "$2"; OUT=$(cd "$2" && pwd)
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unzip the AARs (again only when an .aar is newer than its folder)
mkdir -p "$AARS" "$OUT/classes"
changed=0
for f in "$OUT"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d=$AARS/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d"; changed=1
  fi
done

# 2. AAR classes -> target/classes
if [ $changed = 1 ] || [ ! -f "$AARS/.classes-unpacked" ]; then
  for j in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes"
  done
  touch "$AARS/.classes-unpacked"
fi

# 3. aapt: the app's res first (-S given first wins), then every library's res
S_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S_ARGS+=(-S "$d/res")
  # a library with resources (non-empty R.txt) gets its own R class
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A_ARGS=(); [ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
rm -rf "$GEN"; mkdir -p "$GEN"
# an apklib (linear-layout-manager) is served as sources: they join the generated source root
for f in "$OUT"/aar-files/*.apklib; do
  [ -f "$f" ] || continue
  rm -rf "$OUT/apklib"; unzip -q -o "$f" -d "$OUT/apklib"; cp -r "$OUT/apklib/src/." "$GEN/"
  # the BuildConfig that an Android build writes for a library
  P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT/apklib/AndroidManifest.xml" | head -1)
  mkdir -p "$GEN/${P//.//}"
  printf 'package %s;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = false;\n}\n' "$P" > "$GEN/${P//.//}/BuildConfig.java"
done
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" "${EXTRA[@]}" -F "$OUT/resources.ap_"

# 4. Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory)
mkdir -p "$OUT/test-classes/com/android/tools"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "prepare-android: R for $PKG and ${#PKGS[@]} library packages, $(du -h "$OUT/resources.ap_" | cut -f1) resources.ap_"
