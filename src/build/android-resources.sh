#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes where kotlinc, javac and surefire see them,
# and runs aapt (v1) over the app's res/ merged with the libraries' res/: R.java for the app and
# each library package, and the resource package Robolectric loads.
# Usage: android-resources.sh <basedir> <platform apk> <app package>
set -euo pipefail
base=$1; platform=$2; package=$3
out=$base/target/android
aars=$out/aars
mkdir -p "$aars" "$base/target/classes" "$base/target/test-classes" "$base/target/generated-sources/r"

# AARs for the tests only go to test-classes
main_list=$(tr ':' '\n' < "$out/aar-main.txt" | grep -v '^$' || true)
test_list=$(tr ':' '\n' < "$out/aar-test.txt" | grep -v '^$' || true)

res_dirs=()
packages=()
unpack() { # aar, classes target
  local aar=$1 target=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then fix_res "$dir/res"; fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  rm -f "$target/module-info.class"
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    local pkg
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    if [ -d "$dir/res" ]; then res_dirs+=("-S" "$dir/res"); fi
  fi
}

# aapt2-only forms, rewritten to their exact aapt v1 equivalents in the private copy
fix_res() {
  local res=$1
  # resources that need a newer platform than aapt's -I (API 29)
  rm -rf "$res"/values-v31* "$res"/values-night-v31* "$res"/*-v33 "$res"/*-v34
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]+)">\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+format="(?:enum|flags)"\s+name=}{<attr name=}g;
    s{(<attr name="[^"]+")\s+format="(?:enum|flags)"}{$1}g;
    s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item type="dimen" name="$1" format="fraction">$2</item>}g;
  '
  # macros: expand each use, then drop the definitions
  local macros
  macros=$(grep -rhoP '<macro name="\K[^"]+' "$res" 2>/dev/null || true)
  for m in $macros; do
    local val
    val=$(grep -rhoP "<macro name=\"$m\">\K[^<]*" "$res" | head -1)
    grep -rl "@macro/$m\b" "$res" | xargs -r perl -pi -e "s{\@macro/$m\b}{$val}g"
  done
  find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 's{\s*<macro name="[^"]+">[^<]*</macro>}{}g'
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

for aar in $main_list; do unpack "$aar" "$base/target/classes"; done
for aar in $test_list; do
  if ! grep -Fxq "$aar" <<< "$main_list"; then unpack "$aar" "$base/target/test-classes"; fi
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$package\$" | sort -u | paste -sd: -)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
cmd=(aapt package -f -m --auto-add-overlay --no-crunch --min-sdk-version 23
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}"
  -I "$platform" --extra-packages "$extra" "${assets[@]}"
  -J "$base/target/generated-sources/r" -F "$out/resources.ap_" --output-text-symbols "$out")
echo "${cmd[*]}" > "$out/aapt-command.txt"
"${cmd[@]}"
