#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt (run by Maven in generate-sources):
# unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths,
# makes the R classes and resources.ap_, checks that the hand-kept R.java matches the packaged
# ids, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar/x" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$T/aar/x" "$T/aapt" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

unpack() { # aar file, classes folder
  local name; name=$(basename "$1" .aar)
  local dir="$T/aar/x/$name"
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads older resource XML than the AARs were written for
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
}

for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# Library resource folders in dependency-tree order (a library before its dependencies):
# with aapt 1 the first -S wins.
res_args=() packages=()
while read -r coord; do
  IFS=: read -r _group artifact _type version _scope <<<"$coord"
  dir="$T/aar/x/$artifact-$version"
  [ -d "$dir" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(grep -o '[a-zA-Z0-9_.-]*:[a-zA-Z0-9_.-]*:aar:[^:]*:[a-z]*' "$T/aar/tree.txt")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --no-crunch \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" --output-text-symbols "$T/aapt" \
  -F "$T/resources.ap_"

# The hand-kept R.java is the app's R; aapt's copy only serves the check below.
mv "$T/generated-sources/aapt/com/jalvetra/app/R.java" "$T/aapt/R.generated"
python3 - <<'EOF'
import os, re, sys
rjava = open("src/main/java/com/jalvetra/app/R.java", encoding="utf-8").read()
kept, kind = {}, None
for line in rjava.splitlines():
    m = re.search(r"class (\w+) \{", line)
    if m: kind = m.group(1)
    m = re.search(r"int (\w+) = (\d+);", line)
    if m: kept[(kind, m.group(1))] = int(m.group(2))
packed = {}
for line in open("target/aapt/R.txt"):
    p = line.split()
    if p[0] == "int": packed[(p[1], p[2])] = int(p[3], 16)
shipped = set()
for folder in os.listdir("src/main/res"):
    kind = folder.split("-")[0]
    for f in os.listdir(os.path.join("src/main/res", folder)):
        text = open(os.path.join("src/main/res", folder, f), encoding="utf-8", errors="replace").read()
        shipped |= {("id", i) for i in re.findall(r'"@\+id/(\w+)"', text)}
        if kind == "values":
            shipped |= {(t, n.replace(".", "_")) for t, n in re.findall(r'<(color|string|style)\s+name="([^"]+)"', text)}
            shipped |= {(t, n) for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text)}
        else:
            shipped.add((kind, f.split(".")[0]))
bad = [f"R.{t}.{n}: R.java {v}, packaged {packed.get((t, n))}"
       for (t, n), v in kept.items() if (t, n) in shipped and packed.get((t, n)) != v]
if bad:
    sys.exit("R.java numbers differ from the packaged ids:\n" + "\n".join(bad))
EOF

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jalvetra.app
EOF
