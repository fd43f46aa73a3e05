#!/usr/bin/env bash
# Called by Maven in generate-sources (pom.xml): unpacks the AARs and the apklib that Maven copied
# to target/libs, runs aapt for R and the resource package that Robolectric reads, and makes the
# hosts file, certificate and trust store that point the app's server names at the stand-in.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
unpacked="$target/unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# AARs: classes.jar and libs/*.jar go to the class path (Robolectric's own AARs to the tests').
res_dirs=()
packages=()
while IFS= read -r aar; do
  name="$(basename "$aar" .aar)"
  [ "$name" = library ] && name="$(basename "$(dirname "$aar")")"
  dir="$unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in
    monitor*|espresso*) dest="$target/test-classes" ;;
    *) dest="$target/classes" ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=("-S" "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$target/libs" -name '*.aar' | sort)

# The apklib: its sources are a source root (pom.xml). IcsLinearLayout's private
# hasDividerBeforeChildAt clashes with a hidden method of the same name in android-all, so it is
# renamed; its behaviour stays.
apklib="$(find "$target/libs" -name '*.apklib' | head -1)"
vpi="$unpacked/viewpagerindicator"
if [ ! -d "$vpi" ]; then
  mkdir -p "$vpi"
  unzip -qo "$apklib" -d "$vpi"
  sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' \
    "$vpi/src/com/viewpagerindicator/IcsLinearLayout.java"
fi
packages+=("com.viewpagerindicator" "com.daldaza")

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$vpi/res" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

# The server stand-in: every host name the code names resolves to this machine, over TLS with a
# self-signed certificate that the tests and the start command trust.
hosts="mp.service.example api.service.example mp.example mp.bindphone.example api.exam-app.example mp.exam-app.example api.app-server.example img.example"
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$target/hosts"
if [ ! -f "$target/truststore.p12" ]; then
  san="dns:localhost"; for h in $hosts; do san="$san,dns:$h"; done
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$target/server.p12" \
    -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$target/server.p12" -storetype PKCS12 \
    -storepass changeit -file "$target/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$target/server.cer" -storetype PKCS12 \
    -keystore "$target/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
