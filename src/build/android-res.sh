#!/bin/bash
# Android resources for a Maven build with Debian's aapt (v1).
# args: $1 project basedir, $2 target dir, $3 framework-res.apk for aapt -I (Debian: /usr/share/android-framework-res/framework-res.apk, API 29),
#       $4 (optional) a Java file of fixed view ids ("public static final int name = 2131230720;") to pin with a generated public.xml
set -euo pipefail
BASE=$1; T=$2; FRAMEWORK_RES=$3; VIEW_IDS=${4:-}
AARS=$T/aars; CLS=$T/classes; GEN=$T/generated-sources/r
command -v aapt >/dev/null || { echo "android-res: aapt missing (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }
mkdir -p "$CLS" "$GEN" "$T/test-classes/com/android/tools" "$T/assets"

# 0. each copied .aar -> aars/<name>/ (classes.jar, libs/, res/, AndroidManifest.xml), res patched for aapt v1
for a in "$AARS"/*.aar; do
  d="${a%.aar}"; [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] || continue
  # aapt v1 knows no <id name=".."/> in values (lifecycle-runtime/-viewmodel 2.3.1, savedstate 1.1.0): -> <item type="id" .../>
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  # aapt v1 wants an id declared before it is referenced (material 1.4.0 layouts): "@id/x" -> "@+id/x" outside values
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  # constraintlayout 2.0.4: the same <attr> twice in one declare-styleable, and android: attrs given a format there
  python3 - "$d/res" <<'PY'
import os, re, sys
for root, _, files in os.walk(sys.argv[1]):
    if '/values' not in root: continue
    for f in files:
        p = os.path.join(root, f); x = open(p, encoding='utf-8').read()
        def dedupe(m):
            seen = set(); out = []
            for line in m.group(0).split('\n'):
                a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                if a and a.group(1) in seen: continue
                if a: seen.add(a.group(1))
                out.append(line)
            return '\n'.join(out)
        y = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, x, flags=re.S)
        y = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', y)
        y = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', y)
        if y != x: open(p, 'w', encoding='utf-8').write(y)
PY
done

# 1. AAR classes onto the class path (target/classes is on every compile/test class path)
for j in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$CLS"
done
rm -f "$CLS/META-INF/MANIFEST.MF"

# 2. optional: pin fixed view ids. aapt v1 needs both <public> and a values definition (<item type="id">):
#    "@+id/x" in a layout does not count as a definition for <public>.
PIN=()
if [ -n "$VIEW_IDS" ] && [ -f "$VIEW_IDS" ]; then
  PINDIR=$T/generated-res/viewids; mkdir -p "$PINDIR/values"
  python3 - "$VIEW_IDS" "$PINDIR/values" <<'PY'
import re, sys
pairs = re.findall(r'public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', open(sys.argv[1], encoding='utf-8').read())
with open(sys.argv[2] + '/public.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('  <public type="id" name="%s" id="0x%08x"/>\n' % (n, int(v, 0)) for n, v in pairs)
    f.write('</resources>\n')
with open(sys.argv[2] + '/ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('  <item type="id" name="%s"/>\n' % n for n, _ in pairs)
    f.write('</resources>\n')
print('android-res: %d ids pinned from %s' % (len(pairs), sys.argv[1]))
PY
  PIN=(-S "$PINDIR")
fi

# 3. one aapt run: app res first, the pinned ids and every AAR's res as overlays; R.java for the app and each AAR package
RES=(); PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] || continue
  RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${PIN[@]}" "${RES[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# 4. Robolectric reads this from the test class path
PKG=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
echo "android-res: ${#PKGS[@]} AAR packages with res, R.java in $GEN, -I $FRAMEWORK_RES"
