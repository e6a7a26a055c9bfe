#!/usr/bin/env bash
# Turns the .aar files that maven-dependency-plugin copied into target/aar/main and target/aar/test
# into something javac, kotlinc and surefire can use:
#   - each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes (test AARs: target/test-classes),
#     which is already on every classpath;
#   - aapt generates R.java for the app's packages and for every AAR package that has resources,
#     and packs all resources (and assets) into target/resources.apk for Robolectric (binary resources);
#   - the .kt files of src/main/java that the pom's exclude list leaves in are linked into target/kotlin-sources.
# Usage: aars.sh <basedir> <builddir> <app's extra R packages, colon separated>
set -euo pipefail
base=$1 out=$2 extra=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$fw" ] ||
  { echo "aars.sh needs: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

explode() {  # <aar file> <classes dir> -> prints the unpacked dir
  local aar=$1 dest=$2 d=${1%.aar} j
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  echo "$d"
}

mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() pkgs=()
for aar in "$out"/aar/main/*.aar; do
  d=$(explode "$aar" "$out/classes")
  # the old support library (AndPermission's base): classes only, its resources would clash with androidx
  case $(basename "$aar") in support-*|appcompat-v7-*) continue ;; esac
  # aapt2-only <id name="x"/> -> aapt1's <item type="id" name="x"/>
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$aar" ] && explode "$aar" "$out/test-classes" >/dev/null
done

# Robolectric 4.18.1 reads no assets key from test_config.properties: assets go into the apk
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
all=$(IFS=:; echo "${extra:+$extra:}${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.apk" \
  --extra-packages "$all"

# Kotlin sources: the pom's <exclude> patterns (ant style) leave these in
mapfile -t excludes < <(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' "$base/pom.xml")
rm -rf "$out/kotlin-sources" && mkdir -p "$out/kotlin-sources"
(cd "$base/src/main/java" && find . -name '*.kt' | sed 's#^\./##') | while read -r f; do
  for x in "${excludes[@]}"; do [[ $f == ${x//\*\*/*} ]] && continue 2; done
  mkdir -p "$out/kotlin-sources/$(dirname "$f")" && ln -s "$base/src/main/java/$f" "$out/kotlin-sources/$f"
done
