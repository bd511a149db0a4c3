#!/usr/bin/env python3
"""Rewrites pom.xml's exclusion list (maven-compiler excludes) and Kotlin source list from $FP/excluded.txt (fixpoint.py's result).
Run from the project root."""
import glob, os, re
FP = os.environ.get('FP', '/tmp/fp')
ex = [l.strip() for l in open(FP + '/excluded.txt') if l.strip()]
exj = [e[len('src/main/java/'):] for e in ex if e.endswith('.java')]
exk = {e for e in ex if e.endswith('.kt')}
ink = sorted(f for f in glob.glob('src/main/java/**/*.kt', recursive=True) if f not in exk)
p = open('pom.xml').read()
p = re.sub(r'(<!-- files still out of the build \(README says why, by part\) -->\n)(?:\s*<exclude>[^<]*</exclude>\n)*',
           lambda m: m.group(1) + ''.join(f'            <exclude>{e}</exclude>\n' for e in exj), p)
p = re.sub(r'(<!-- the Kotlin files in the build -->\n)(?:\s*<sourceDir>[^<]*</sourceDir>\n)*',
           lambda m: m.group(1) + ''.join(f'                <sourceDir>${{project.basedir}}/{f}</sourceDir>\n' for f in ink), p)
open('pom.xml', 'w').write(p)
print(len(exj), 'java out,', len(ink), 'kotlin in')
