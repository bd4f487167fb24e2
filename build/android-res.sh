#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs into target/aar/main/*.aar (compile+runtime) and target/aar/all/*.aar (all scopes).
#  0. jetifies the AARs still built against android.support (SmartRefreshLayout's kernel);
#  1. extracts each AAR's classes.jar (and libs/*.jar) into target/aar-classes (main AARs)
#     or target/aar-test-classes (test-only AARs); the pom puts those dirs on the class paths;
#  2. runs aapt (v1) once over the app's res/ plus every library res/ (app first = wins),
#     writing R.java for the app package and every library package that has resources,
#     and the binary resource apk Robolectric loads;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
base=$1            # ${project.basedir}
out=$2             # ${project.build.directory}
pkg=$3             # app package
repo=$4            # ${settings.localRepository}: jetifier-processor and its deps (the exec plugin's dependencies)
jetifier_cp=$(ls "$repo"/com/android/tools/build/jetifier/jetifier-{core,processor}/1.0.0-beta10/*.jar \
  "$repo"/org/ow2/asm/asm{,-util,-tree,-analysis,-commons}/8.0.1/*.jar "$repo"/org/jdom/jdom2/2.0.6/*.jar \
  "$repo"/com/google/code/gson/gson/2.8.0/*.jar "$repo"/org/jetbrains/kotlin/kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar | paste -sd:)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

for a in "$out"/aar/main/refresh-layout-kernel-*.aar "$out"/aar/all/refresh-layout-kernel-*.aar; do
  [ -f "$a" ] || continue
  java -cp "$jetifier_cp" "$base/build/Jetify.java" "$a" "$a.jetified"
  mv "$a.jetified" "$a"
done

unpack() {            # $1 = x.aar -> x/ beside it
  local d=${1%.aar}
  rm -rf "$d"; mkdir -p "$d"
  # (unzip exits 11 when a pattern, e.g. libs/*, matches nothing: hence the || true)
  unzip -qo "$1" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  # aapt v1 knows no <id name="x"/> (aapt2 syntax used by newer AARs): rewrite to <item type="id">
  if [ -d "$d/res" ]; then
    { grep -rlZ '<id ' "$d/res" --include='*.xml' || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g'
  fi
}

extract_classes() {   # $1 = unpacked aar dir, $2 = destination class dir
  mkdir -p "$2"
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  return 0
}

rm -rf "$out/aar-classes" "$out/aar-test-classes"
mkdir -p "$out/aar-classes" "$out/aar-test-classes"
res_args=(-S "$base/src/main/res")
extra=()
for a in "$out"/aar/main/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a"; d=${a%.aar}
  extract_classes "$d" "$out/aar-classes"
  # a library "has resources" if its res/ holds a non-values file or a named value
  # (many AARs ship only an empty res/values/values.xml)
  if [ -d "$d/res" ] && { find "$d/res" -type f ! -path '*/values*/*' | grep -q . || grep -rqs 'name=' "$d/res"; }; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done
# test-only AARs (e.g. androidx.test:monitor from Robolectric) = aar/all minus aar/main
for a in "$out"/aar/all/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$out/aar/main/${a##*/}" ] && continue
  unpack "$a"; extract_classes "${a%.aar}" "$out/aar-test-classes"
done

gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
extra_csv=$(IFS=:; echo "${extra[*]:-}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$gen" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$out/resources.ap_"

cfg="$out/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
