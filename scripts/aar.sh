#!/bin/bash
# Opens the AARs that maven-dependency-plugin copied into target/, puts their classes on the
# class paths, and builds the resource APK with Debian's aapt (run by maven-antrun-plugin).
set -e
T=target
rm -rf $T/aar-x $T/gen && mkdir -p $T/aar-x $T/gen $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res) PKGS=()
for f in $T/aar/*.aar $T/aar-test/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  case $f in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = $T/test-classes ] && continue
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
aapt package -f -m -J $T/gen -M src/main/AndroidManifest.xml "${RES[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/smartshop.ap_
# The committed R.java stays the app's R class: every id it names must be aapt's.
GEN=$T/gen/com/selrilia/smartshop/R.java
python3 - "$GEN" src/main/java/com/selrilia/smartshop/R.java <<'PY'
import re, sys
def ids(path):
    out, cls = {}, None
    for line in open(path):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and cls: out[cls + '.' + m.group(1)] = int(m.group(2), 0)
    return out
gen, mine = ids(sys.argv[1]), ids(sys.argv[2])
bad = [f'{k}: R.java {hex(v)}, aapt {hex(gen[k])}' for k, v in mine.items() if k in gen and gen[k] != v]
if bad: sys.exit('resource ids differ from R.java:\n' + '\n'.join(bad))
PY
rm "$GEN"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/smartshop.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selrilia.smartshop
P
