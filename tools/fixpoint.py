#!/usr/bin/env python3
"""Finds the largest set of src/main/java files that compiles (Kotlin + Java), by excluding failing files until none fail.
usage: fixpoint.py [--only-java] ; run from the project root after tools/gen-r.sh. Writes /tmp/fp/excluded.txt (paths)
and /tmp/fp/errors-*.txt (the errors of each excluded file's first failing round)."""
import glob, os, re, subprocess, sys, shutil
CP = open(os.environ.get('CPFILE', '/tmp/cp-main.txt')).read().strip()
KC = open(os.environ.get('KCFILE', '/tmp/kc/cp.txt')).read().strip()
LOMBOK = [p for p in CP.split(':') if 'lombok' in p][0]
allj = sorted(glob.glob('src/main/java/**/*.java', recursive=True))
allk = sorted(glob.glob('src/main/java/**/*.kt', recursive=True))
rsrc = sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True)) + sorted(glob.glob('stubs/java/**/*.java', recursive=True))
exj = {f for f in allj if re.search(r'\.\d+\.java$', f)}
exk = set()
extra = sys.argv[1:]  # files to force out
for e in extra: (exk if e.endswith('.kt') else exj).add(e)
reason = {}
KARGS = [a for a in re.findall(r'<arg>([^<]*)</arg>', open('pom.xml').read()) if not a.startswith('-Xjava-source-roots')]
rnds = {}
FP = os.environ.get('FP', '/tmp/fp')
def run(cmd):
    return subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True).stdout
def errfiles(out, pat):
    bad = {}
    for m in re.finditer(pat, out, re.M):
        f = os.path.relpath(m.group(1)); bad.setdefault(f, []).append(m.group(0))
    return bad
rnd = 0
import fcntl, time
_slot = None
while _slot is None:
    for i in range(3):
        fh = open(f'/tmp/fixpoint.slot{i}', 'w')
        try: fcntl.flock(fh, fcntl.LOCK_EX | fcntl.LOCK_NB); _slot = fh; break
        except OSError: fh.close()
    else: time.sleep(2)
os.makedirs(FP, exist_ok=True)
while True:
    rnd += 1
    ks = [f for f in allk if f not in exk]; js = [f for f in allj if f not in exj]
    shutil.rmtree(FP + '/k', ignore_errors=True); shutil.rmtree(FP + '/j', ignore_errors=True)
    changed = False
    if ks:
        open(FP + '/kargs', 'w').write('\n'.join(['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn'] + KARGS + [ '-d', FP + '/k', '-classpath', CP] + ks + js + rsrc))
        out = run(['java', '-Xmx2g', '-cp', KC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + FP + '/kargs'])
        bad = errfiles(out, r'^(?:e: )?(?:file://)?(/?[^\s:]+\.kt):\d+:\d+:? (?:error: )?.*$')
        bad = {f: v for f, v in bad.items() if f in ks}
        if 'error' in out and not bad: print(out[-3000:]); sys.exit('kotlinc failed without file errors')
        for f, v in bad.items(): exk.add(f); reason[f] = v; rnds[f] = rnd
        print(f'round {rnd}: kotlin {len(ks)} files, {len(bad)} fail', flush=True)
        if bad: continue
    open(FP + '/jargs', 'w').write('\n'.join(['-d', FP + '/j', '-cp', CP + ':' + FP + '/k', '-processorpath', LOMBOK, '-encoding', 'UTF-8',
        '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-implicit:none', '--release', '17', '-sourcepath', '/nonexistent'] + js + rsrc))
    out = run(['javac', '-J-Xmx3g', '@' + FP + '/jargs'])
    bad = errfiles(out, r'^(src/main/java/[^\s:]+\.java):\d+: error: .*$')
    print(f'round {rnd}: java {len(js)} files, {len(bad)} fail', flush=True)
    if not bad and 'error' in out and 'errors' in out: print(out[-3000:]); sys.exit('javac failed without file errors')
    for f, v in bad.items(): exj.add(f); reason[f] = v; rnds[f] = rnd
    if not bad:
        # java is clean; re-check kotlin against the final java set once more
        if ks:
            open(FP + '/kargs', 'w').write('\n'.join(['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn'] + KARGS + [ '-d', FP + '/k2', '-classpath', CP] + ks + js + rsrc))
            out = run(['java', '-Xmx2g', '-cp', KC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + FP + '/kargs'])
            kb = {f: v for f, v in errfiles(out, r'^(?:e: )?(?:file://)?(/?[^\s:]+\.kt):\d+:\d+:? (?:error: )?.*$').items() if f in ks}
            if kb:
                for f, v in kb.items(): exk.add(f); reason[f] = v; rnds[f] = rnd
                continue
        break
open(FP + '/excluded.txt', 'w').write('\n'.join(sorted(exj | exk)) + '\n')
import json; json.dump({f: rnds.get(f, 0) for f in exj | exk}, open(FP + '/rounds.json', 'w'))
with open(FP + '/reasons.txt', 'w') as o:
    for f in sorted(reason): o.write(f + '\n' + '\n'.join('   ' + l for l in reason[f][:5]) + '\n')
print('in:', len(allj) - len(exj), 'java,', len(allk) - len(exk), 'kotlin; out:', len(exj), 'java,', len(exk), 'kotlin')
