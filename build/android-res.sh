#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars, and links the app's resources
# with Debian's aapt (v1) into R classes and target/android/resources.ap_.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aar" "$T/res-app" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/android"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name=…/> nor a format on an android: attr in declare-styleable
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    res+=(-S "$d/res")
  fi
done
rm -rf "$T/classes/META-INF"
# aapt v1 has no navigation type: graphs go to xml/
cp -r src/main/res "$T/res-app"
if [ -d "$T/res-app/navigation" ]; then mv "$T/res-app/navigation" "$T/res-app/xml"; fi
grep -rl '@navigation/' "$T/res-app" | xargs -r sed -i 's#@navigation/#@xml/#g'
# every @+id declared up front, so that forward references link
{
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T/res-app" "$T"/aar/*/res | sed 's#@+id/##' | sort -u \
    | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$T/res-app/values/zz_ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S "$T/res-app" "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
