#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources): unpacks the AARs that the dependency plugin copied
# (classes into target/classes, test-only ones into target/test-classes), then runs Debian's aapt
# for R.java (the app's and each library's) and the resource apk that Robolectric reads.
set -euo pipefail
aar=target/aar
r_dir=target/generated-sources/r
apk=target/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/test-classes "$r_dir"
res=()
pkgs=()
for kind in main test; do
  dest=target/classes
  if [ "$kind" = test ]; then dest=target/test-classes; fi
  for f in "$aar/$kind"/*.aar; do
    d=$aar/unpacked/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"
      unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*'; fi
      done
    fi
    if [ "$kind" = main ]; then
      if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
# aapt only when a resource, asset or the manifest changed, so R.java is not rewritten each build
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk" | head -1)" ]; then
  exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$r_dir" --extra-packages "$extra" -F "$apk"
