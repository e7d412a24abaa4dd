#!/usr/bin/env bash
# Android resource step for a Maven build (no Android SDK): run at generate-sources, after
# maven-dependency-plugin copied each AAR into target/aar-files/.
#  - unzips each AAR into target/aars/<artifactId-version>/
#  - unzips every AAR's classes.jar (+ libs/*.jar) into target/aar-classes, and copies them to target/classes
#    (test-only AARs, e.g. androidx.test:monitor: target/test-aar-classes -> target/test-classes)
#  - Debian's aapt (aapt1) links src/main/res + every AAR's res against the API-29 framework-res.apk:
#      R.java for the app package and for every AAR package that has resources -> target/generated-sources/r
#      binary resource package -> target/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  - copies android-all (the android.jar) to target/android/android.jar without its META-INF/*.kotlin_module
#    (Kotlin 1.9 metadata, which kotlinc 1.7 cannot read); the pom gives kotlinc that copy
# usage: aapt.sh <basedir> <build dir> <app package> <android-all jar>
set -euo pipefail
base=$1 out=$2 app_pkg=$3 android_all=$4
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "aapt.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }
manifest=$base/src/main/AndroidManifest.xml
classes=$out/classes gen=$out/generated-sources/r ap=$out/resources.ap_
mkdir -p "$classes" "$gen"
rm -rf "$gen"/*

mkdir -p "$out/android"
if [ ! -f "$out/android/android.jar" ] || [ "$android_all" -nt "$out/android/android.jar" ]; then
  cp "$android_all" "$out/android/android.jar.tmp"
  zip -qd "$out/android/android.jar.tmp" 'META-INF/*.kotlin_module' >/dev/null || true
  mv "$out/android/android.jar.tmp" "$out/android/android.jar"
fi

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
pkgs=()
# Order of the -S overlays: first match wins in aapt1. Libraries that depend on others should come
# first (material before appcompat); list them in tools/aar-order.txt (one artifact dir prefix a line).
rm -rf "$out/aars"; mkdir -p "$out/aars"
for f in "$out"/aar-files/*.aar; do n=${f##*/}; unzip -qqo "$f" -d "$out/aars/${n%.aar}"; done
# AARs only on the test classpath (e.g. androidx.test:monitor for Robolectric): classes -> target/test-aar-classes
rm -rf "$out/test-aar-classes"; mkdir -p "$out/test-aar-classes"
for f in "$out"/aar-files-test/*.aar; do
  [ -e "$f" ] && [ ! -e "$out/aar-files/${f##*/}" ] || continue
  unzip -qqo "$f" classes.jar -d "$out/test-aar-tmp" && unzip -qqo "$out/test-aar-tmp/classes.jar" -d "$out/test-aar-classes"
  rm -rf "$out/test-aar-tmp"
done
mapfile -t dirs < <(ls -d "$out"/aars/*/ | sed 's#/$##')
if [ -f "$base/tools/aar-order.txt" ]; then
  ordered=()
  while read -r p; do [ -z "$p" ] && continue; for d in "${dirs[@]}"; do case "${d##*/}" in "$p"-[0-9]*) ordered+=("$d");; esac; done; done < "$base/tools/aar-order.txt"
  for d in "${dirs[@]}"; do [[ " ${ordered[*]} " == *" $d "* ]] || ordered+=("$d"); done
  dirs=("${ordered[@]}")
fi
rm -rf "$out/aar-classes"; mkdir -p "$out/aar-classes"
for d in "${dirs[@]}"; do
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out/aar-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$out/aar-classes"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)

# AAR classes also go into target/classes and target/test-classes (javac and surefire classpaths).
# kotlinc gets target/aar-classes itself (see pom): kotlin-maven-plugin 1.7 cannot resolve nested classes
# (Outer.Inner) that sit in its own output directory.
rm -f "$out/aar-classes/META-INF/MANIFEST.MF" "$out/test-aar-classes/META-INF/MANIFEST.MF"
# androidx.test:monitor 1.8 carries a Kotlin-1.9 .kotlin_module that kotlinc 1.7 rejects (compile-time only file)
rm -f "$out"/test-aar-classes/META-INF/*.kotlin_module
mkdir -p "$out/test-classes"
cp -r "$out/aar-classes/." "$classes/"
cp -r "$out/test-aar-classes/." "$out/test-classes/"

aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" "${res_args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$ap"

props=$classes/com/android/tools/test_config.properties
mkdir -p "${props%/*}"
cat > "$props" <<P
android_merged_manifest=$manifest
android_resource_apk=$ap
android_merged_assets=$base/src/main/assets
android_custom_package=$app_pkg
P
echo "aapt.sh: ${#dirs[@]} AARs, R for $app_pkg + ${#pkgs[@]} library packages -> $ap"
