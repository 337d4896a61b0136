#!/bin/bash
# Recomputes the excluded.sources list in pom.xml from scratch: compiles, adds every file with an
# error to the list, and repeats until the build is green. Run from the project root (after one
# online build, as it runs Maven offline).
cd ${1:-$PWD}; T=$PWD/target; mkdir -p $T
rm -f $T/excl.txt
EXCL=""
for i in $(seq 1 15); do
  mvn -B -o compile -Dexcluded.sources="$EXCL" > $T/compile.log 2>&1
  rc=$?
  files=$(grep -oE 'src/main/java/[^:]+\.(kt|java):[0-9]+:[0-9]+: error' $T/compile.log | cut -d: -f1 | sed 's#src/main/java/##' | sort -u)
  n=$(echo "$files" | grep -c .)
  echo "round $i rc $rc errors-files $n"
  if [ $rc -eq 0 ]; then break; fi
  if [ $n -eq 0 ]; then echo "failed without file errors"; grep -E 'ERROR|error' $T/compile.log | head -20; exit 1; fi
  echo "$files" >> $T/excl.txt
  sort -u $T/excl.txt -o $T/excl.txt
  EXCL=$(cat $T/excl.txt | tr '\n' ',' | sed 's/,$//')
done
python3 - <<'PY'
import re
ex=[l.strip() for l in open('target/excl.txt') if l.strip()] if __import__('os').path.exists('target/excl.txt') else []
p=open('pom.xml').read()
body=(',\n'.join('      '+e for e in ex)+'\n    ') if ex else ''
p=re.sub(r'<excluded.sources>.*?</excluded.sources>','<excluded.sources>\n'+body+'</excluded.sources>' if ex else '<excluded.sources></excluded.sources>',p,flags=re.S)
open('pom.xml','w').write(p)
print('excluded', len(ex))
PY
