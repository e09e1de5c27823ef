#!/usr/bin/env bash
# Android build step for a plain Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR copied by maven-dependency-plugin (target/aar-files/{main,test})
#  2. puts the AARs' classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test)
#  3. aapt2: compiles the app's res/ and every AAR's res/, links them against framework-res.apk,
#     writes R.java for the app package and for every library package, and resources.ap_
#  4. writes Robolectric's com/android/tools/test_config.properties (a test resource)
# usage: android-prep.sh <basedir> <build-dir>
# env:   AAPT2 (default aapt2), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk)
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
for tool in "$AAPT2" unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "framework-res.apk not found at $FW: apt-get install android-framework-res" >&2; exit 1; }

AARS=$OUT/aars; WORK=$OUT/aapt; GEN=$OUT/generated-sources/r; TRES=$OUT/generated-test-resources
rm -rf "$AARS" "$WORK" "$GEN" "$TRES"
mkdir -p "$AARS" "$WORK/flat" "$GEN" "$TRES/com/android/tools" "$OUT/classes" "$OUT/test-classes"

# keep META-INF/*.kotlin_module (kotlinc needs it to see top-level functions of Kotlin AARs)
# and META-INF/services; drop manifests, signatures and module descriptors
SKIP=('META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class')
unpack_classes() { # <aar-dir> <dest>
  # (unzip says "caution" for each exclusion a jar does not contain: that is expected)
  [ -f "$1/classes.jar" ] && { unzip -q -o "$1/classes.jar" -x "${SKIP[@]}" -d "$2" | grep -v '^caution' || true; }
  if [ -d "$1/libs" ]; then
    for j in "$1"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x "${SKIP[@]}" -d "$2" | grep -v '^caution' || true; }; done
  fi
  return 0
}

overlays=(); pkgs=(); assets=()
for aar in "$OUT"/aar-files/main/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$AARS/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$WORK/flat/$name.zip"
    overlays+=(-R "$WORK/flat/$name.zip")
  fi
  # a library gets its own R class when it declares resource symbols (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
done
for aar in "$OUT"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$AARS/test/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$OUT/test-classes"
done

# the app's resources are the last overlay, so they win over the libraries'
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$WORK/flat/app.zip"
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets" "${assets[@]}")
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
"$AAPT2" link -o "$WORK/resources.ap_" -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  "${overlays[@]}" -R "$WORK/flat/app.zip" "${assets[@]}" \
  --java "$GEN" "${extra[@]}" --output-text-symbols "$WORK/R.txt" 2> "$WORK/link.log" \
  || { cat "$WORK/link.log" >&2; exit 1; }
grep -v '^warn: removing resource' "$WORK/link.log" >&2 || true

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys; assets come from the .ap_
cat > "$TRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$WORK/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$OUT"/aar-files/main/*.aar 2>/dev/null | wc -l) AARs, $((${#overlays[@]} / 2)) res dirs linked, R for $APP_PKG + ${#pkgs[@]} library packages"
