#!/usr/bin/env bash
# Android part of the Maven build, run in generate-sources (see pom.xml):
#  1. unpacks the AARs that copy-dependencies put in target/aars (classes into target/classes) and
#     target/test-aars (classes into target/test-classes), collecting their res/ folders and packages;
#  2. copies src/main/java and stubs/ into target/generated-sources/app, less R$id.java (its ids
#     become fixed resource ids instead) and the files listed in EXCLUDES;
#  3. runs aapt once for R (in the app's package and in EXTRA_PACKAGES) and the resource package;
#  4. tells Robolectric where the resource package and the manifest are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${BUILD_DIR:-$base/target}
src=$t/generated-sources/app
framework=/usr/share/android-framework-res/framework-res.apk
app_pkg=com.fennolor.colorfit.mandala.coloring.book

rm -rf "$t/aar" "$src" "$t/gen-res"
mkdir -p "$t/aar" "$src" "$t/classes" "$t/test-classes/com/android/tools" "$t/gen-res/values"

res_args=()
packages=()
unpack() { # $1: folder of AARs, $2: classes folder
  local aar name dir pkg
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    [ -d "$dir" ] && continue # test scope lists the runtime AARs again
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' > /dev/null 2>&1 || true; done
    # Kotlin finds a library's top-level functions (core-ktx's edit, bundleOf) through its module file.
    [ -e "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$2" > /dev/null 2>&1 || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

# Sources: src/main/java and stubs/, less R$id.java and the listed excludes.
cp -a "$base/src/main/java/." "$src/"
[ -d "$base/stubs" ] && cp -a "$base/stubs/." "$src/"
rm -f "$src/com/fennolor/colorfit/mandala/coloring/book/R\$id.java"
for pattern in ${EXCLUDES:-}; do
  (cd "$src" && rm -rf $pattern)
done

# The app's ids keep the values R$id.java gives them.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -n 's/^ *public static final int \([A-Za-z0-9_]*\) = \(0x7f[0-9a-fA-F]*\);.*/  <item type="id" name="\1"\/>\n  <public type="id" name="\1" id="\2"\/>/p' \
    "$base/src/main/java/com/fennolor/colorfit/mandala/coloring/book/R\$id.java"
  echo '</resources>'
} > "$t/gen-res/values/ids_public.xml"

extra=$EXTRA_PACKAGES
for pkg in "${packages[@]}"; do extra=$extra:$pkg; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$t/gen-res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" -J "$src" --extra-packages "$extra" -F "$t/app.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
