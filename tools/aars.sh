#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aar/main (compile/runtime scope) and target/aar/test (test scope).
#  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
#     which Maven puts on the compile/test class paths;
#  2. runs aapt (v1, Debian) on the manifest + src/main/res + every AAR's res/ -> target/app.ap_,
#     generating non-final R classes for every library package (target/generated-sources/r);
#  3. writes com/android/tools/test_config.properties so Robolectric finds app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aar R=$PWD/target/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=app.cyletix.android
if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "aars.sh: installing Debian packages aapt android-framework-res"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "aars.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1
  fi
fi
rm -rf "$A/x" "$R"; mkdir -p "$A/x" "$R" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"
res=() pkgs=() n=0
for aar in "$A"/main/*.aar "$A"/test/*.aar; do
  d=$A/x/$(basename "$aar" .aar); n=$((n + 1))
  unzip -qo "$aar" -d "$d"
  case $aar in "$A"/test/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt v1 does not know the <id name="x"/> shorthand of newer AARs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  # androidx builds with non-transitive R classes: a library reads only its own R, so an R class
  # is needed only for packages that declare resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# Debian's framework-res.apk is Android 10 (API 29); androidx.core uses android:lStar (API 31).
# A stub "android" package (-x: ids 0x01xxxxxx) adds it at its real id, 0x01010647.
# (the API 35 resources.arsc inside android-all uses a newer format that aapt v1 cannot read)
S=$T/framework-stub; mkdir -p "$S/res/values"
echo '<manifest package="android"/>' > "$S/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$S/res/values/attrs.xml"
aapt package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/stub.apk"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
# -S order = priority: the app's own res first. public.xml in src/main/res pins the ids that the
# hand-written R.java uses.
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FRAMEWORK -I "$S/stub.apk" \
  --extra-packages "$extra" -J "$R" -F "$T/app.ap_" 2>&1 | { grep -v -E 'entry index\(1607\)|entry count inconsistent' || true; }
rm -rf "$A/main" "$A/test"   # copies only; maven-dependency-plugin re-copies them, no stale versions
# aapt always writes R.java for the manifest package too; the hand-written one is used instead.
# First check that every id in the hand-written R whose resource the project ships is what aapt
# assigned (pinned by public.xml); the others (resources of Google's build plugins) are unused.
gen=$R/${APP_PKG//.//}/R.java
sed -n 's/.* int \([A-Za-z0-9_]*\) *= *\(0x[0-9a-fA-F]*\);.*/\1=\2/p' src/main/java/${APP_PKG//.//}/R.java |
while IFS== read -r name id; do
  if grep -q "int $name=" "$gen" && ! grep -q "int $name=$id;" "$gen"; then
    echo "aars.sh: R.$name=$id is not what aapt assigned; pin it in src/main/res/values/public.xml" >&2; exit 1
  fi
done
rm -f "$gen"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=$APP_PKG
PROPS
echo "aars.sh: $n AARs unpacked, R classes for $(echo "$extra" | tr : '\n' | wc -l) packages, $(stat -c %s "$T/app.ap_") bytes app.ap_"
