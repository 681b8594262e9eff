#!/usr/bin/env bash
# Recomputes the pom's list of source files left out of the compile: compiles src/main/java (with stubs/src and the
# generated R) and leaves out each file javac reports errors in, until the rest compiles; then writes the list into
# the <excludes> of maven-compiler-plugin. Run `mvn -q generate-sources` first.
set -euo pipefail
cd "$(dirname "$0")/.."
cp=$(mvn -q -B dependency:build-classpath -Dmdep.outputFile=/dev/stdout -Dmdep.includeScope=provided | tr ':' '\n' | grep '\.jar$' | paste -sd:)
cp="$cp:target/aar-classes"
out=$(mktemp -d); left=$(mktemp)
find src/main/java -name '*.java' | sort > "$out/all"
: > "$left"
while :; do
  grep -vxFf "$left" "$out/all" > "$out/in" || true
  find target/generated-sources/r stubs/src -name '*.java' >> "$out/in"
  rm -rf "$out/cls"; mkdir "$out/cls"
  if javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out/cls" -cp "$cp" @"$out/in" > "$out/log" 2>&1; then break; fi
  grep -oE '^[^ :]+\.java(?=:[0-9]+: error)' -P "$out/log" | grep '^src/main/java/' | sort -u > "$out/bad" || true
  if [[ ! -s $out/bad ]]; then cat "$out/log" >&2; echo "errors outside src/main/java" >&2; exit 1; fi
  cat "$out/bad" >> "$left"; echo "left out so far: $(wc -l < "$left")" >&2
done
sort -o "$left" "$left"
python3 - "$left" <<'PY'
import re, sys
files = [l.strip()[len('src/main/java/'):] for l in open(sys.argv[1]) if l.strip()]
block = ''.join('            <exclude>%s</exclude>\n' % f for f in files)
p = open('pom.xml').read()
p = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + block + m.group(3), p, flags=re.S)
open('pom.xml', 'w').write(p)
print('%d files left out' % len(files))
PY
rm -rf "$out" "$left"
