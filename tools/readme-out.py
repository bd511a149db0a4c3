#!/usr/bin/env python3
"""Prints README's 'still out of the build' section from $FP/excluded.txt and $FP/rounds.json. Run from the project root."""
import json, os, re, collections
FP = os.environ.get('FP', '/tmp/fp')
ex = [l.strip() for l in open(FP + '/excluded.txt') if l.strip()]
rounds = json.load(open(FP + '/rounds.json'))
clus = dict(l.rstrip('\n').split('\t') for l in open('../shared/survey/unnamed-clusters.tsv') if '\t' in l)
order = ['prim-collections', 'reactive', 'linear-algebra', 'geometry-nn', 'estimation-sfm', 'image-processing', 'qr-features-nn',
         'crypto-ec', 'native-token-sdk', 'secure-storage', 'net-parsing', 'logging-io']
H = 'src/main/java/com/dratarel/mobile/hybrid/'
def app_issue(r):
    if re.match(r'(otp/|fragment/otp/|halcomone/|gemalto/)', r): return 5
    if re.match(r'(data/network/|repository/|viewmodel/|fragment/(Flik|OpenPay|Reactivation)|widget/.*\.kt|model/OtpPhishing|monthyeardatepicker/|web/api/(OnUpdateFlikActivationState|OnFlikRejectRequest)|quickbalance/|fragment/asyncTask/QuickBalanceAsyncTask)', r): return 6
    if re.match(r'(photopay/|boofcv/|instantpayment/|geolocator/|notification/|activity/MainActivitySKBASI2X|fragment/asyncTask/GdprWizardStateAsyncTask|fragment/IPQRFeatureFragment)', r): return 7
    return 3
def part(f):
    if f.startswith(H): i = app_issue(f[len(H):]); return (i, {3: 'app shell', 5: 'app token and OTP screens', 6: 'app Kotlin features', 7: 'app camera, map and platform features'}[i])
    if f.startswith('src/main/java/com/dratarel/mobile/security/'): return (5, 'app token and OTP screens')
    if f.startswith('src/main/java/com/fennevio/ia/internal/'): return (8, 'com.fennevio.ia.internal')
    if f.startswith('src/main/java/com/fennevio/'): return (9, 'com.fennevio.ia service, SCIM and ftress')
    if f.startswith('src/main/java/com/talratia/'): return (10, 'com.talratia')
    if f.startswith('src/main/java/unnamed/'):
        c = clus.get(os.path.basename(f).split('.')[0], 'logging-io'); return (11 + order.index(c), f'unnamed `{c}`')
    return (22, 'unnamed `logging-io`')
groups = collections.defaultdict(lambda: collections.defaultdict(list))
for f in ex:
    why = ('a `.N` file beside a class of its name (a piece, a repeat or another class; the sections above say which)' if re.search(r'\.\d+\.(java|kt)$', f)
           else 'names classes or members that are still missing' if rounds.get(f, 0) <= 2 else 'uses files of this list')
    groups[part(f)][why].append(f[len('src/main/java/'):])
print('## Still out of the build\n\nThe pom.xml exclusion list (javac) and Kotlin source list hold these files.')
print(f'{len(ex)} files are out.\n')
for (i, name) in sorted(groups):
    g = groups[(i, name)]
    print(f'### {name} : {sum(len(v) for v in g.values())} files')
    base = os.path.commonpath([x for fs in g.values() for x in fs] + ['/'.join(next(iter(g.values()))[0].split('/')[:-1]) + '/x'])
    print(f'(under src/main/java/{base + "/" if base else ""})')
    for why, fs in g.items():
        print(f'- {why}: ' + ', '.join(f'`{x[len(base) + 1 if base else 0:]}`' for x in sorted(fs)))
    print()
