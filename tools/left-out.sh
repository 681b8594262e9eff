#!/usr/bin/env bash
# Recomputes the pom's list of source files left out of the compile: compiles src/main/java (with stubs/src and the
# generated R) and leaves out each file javac reports errors in, until the rest compiles; then writes the list into
# the <excludes> of maven-compiler-plugin. Run `mvn -q generate-sources` first.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d); left=$(mktemp)
mvn -q -B dependency:build-classpath -Dmdep.outputFile="$out/cp" -Dmdep.includeScope=provided > /dev/null
cp="$(tr ':' '\n' < "$out/cp" | grep '\.jar$' | paste -sd:):target/aar-classes"
find src/main/java stubs/src -name '*.java' | sort > "$out/all"
: > "$left"
while :; do
  grep -vxFf "$left" "$out/all" > "$out/in" || true
  find target/generated-sources/r -name '*.java' >> "$out/in"
  rm -rf "$out/cls"; mkdir "$out/cls"
  if javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out/cls" -cp "$cp" @"$out/in" > "$out/log" 2>&1; then break; fi
  grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/log" | cut -d: -f1 | grep -E '^(src/main/java|stubs/src)/' | sort -u > "$out/bad" || true
  if [[ ! -s $out/bad ]]; then cat "$out/log" >&2; echo "errors outside src/main/java and stubs/src" >&2; exit 1; fi
  cat "$out/bad" >> "$left"; echo "left out so far: $(wc -l < "$left")" >&2
done
sort -o "$left" "$left"
python3 - "$left" <<'PY'
import re, sys
files = [re.sub('^(src/main/java|stubs/src)/', '', l.strip()) for l in open(sys.argv[1]) if l.strip()]
block = ''.join('            <exclude>%s</exclude>\n' % f for f in files)
p = open('pom.xml').read()
p = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + block + m.group(3), p, flags=re.S)
open('pom.xml', 'w').write(p)
print('%d files left out' % len(files))
PY
rm -rf "$out" "$left"
