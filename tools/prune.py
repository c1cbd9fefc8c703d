#!/usr/bin/env python3
"""Finds the files of src/main/java that compile together, and writes them as the build's list.

Usage: python3 tools/prune.py [--out FILE] [--start PATHS] [--build-dir DIR] [--show-errors]
Starts from every file (but the R$*.java copies and tools/left-out.txt), or with --start from the
files under the given comma-separated paths plus those of build-list.txt, compiles them with the
pom's class path, drops each file that has an error (and those that import a class it declares),
and repeats until the compile passes. The list it writes names whole folders where it can.
--show-errors prints each round's errors; --build-dir keeps the build out of target/.
"""
import os, re, subprocess, sys, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
os.chdir(ROOT)
if '--help' in sys.argv or '-h' in sys.argv:
    sys.exit(__doc__)
def opt(name, default=None):
    return sys.argv[sys.argv.index(name) + 1] if name in sys.argv else default
out = opt('--out', 'build-list.txt')
build_dir = os.path.abspath(opt('--build-dir', 'target'))

def all_files():
    res = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                res.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(res)

left_out = set()
if os.path.exists('tools/left-out.txt'):
    left_out = {l.split('#')[0].strip() for l in open('tools/left-out.txt') if l.split('#')[0].strip()}
import fnmatch
files = {f for f in all_files() if not re.search(r'(^|/)R(\$\w+)?\.java$', f)
         and not any(fnmatch.fnmatch(f, p) for p in left_out)}
if opt('--start'):
    pats = [l.strip() for l in open('build-list.txt') if l.strip()]
    roots = [p.strip().rstrip('/') for p in opt('--start').split(',') if p.strip()]
    def listed(f):
        return any(f.startswith(p[:-3] + '/') if p.endswith('/**') else f == p for p in pats)
    files = {f for f in files if listed(f) or any(f == r or f.startswith(r + '/') for r in roots)}

decl_re = re.compile(r'^(?:(?:public|internal|private|data|sealed|abstract|open|enum|annotation|value|final|fun)\s+)*(?:class|interface|object|@interface|enum)\s+(\w+)', re.M)
pkg_re = re.compile(r'^\s*package\s+([\w.]+)', re.M)
def declared(f):
    try:
        t = open(os.path.join(SRC, f), errors='replace').read()
    except OSError:
        return set()
    m = pkg_re.search(t)
    pkg = m.group(1) + '.' if m else ''
    return {pkg + n for n in decl_re.findall(t)} | {pkg + os.path.splitext(os.path.basename(f))[0]}

imports = {}
def imports_of(f):
    if f not in imports:
        try:
            t = open(os.path.join(SRC, f), errors='replace').read()
        except OSError:
            t = ''
        imports[f] = set(re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', t, re.M))
    return imports[f]

def clear_app_classes():
    """Removes the classes that an earlier round compiled (newer than the last unpacked AAR's stamp), so that a
    class whose source was dropped can't stand in for it; the libraries' unpacked classes stay."""
    classes = os.path.join(build_dir, 'classes')
    if not os.path.isdir(classes):
        return
    stamps = [os.path.getmtime(os.path.join(classes, n)) for n in os.listdir(classes) if n.startswith('.aar-km-')]
    if not stamps:
        return
    t = max(stamps)
    for root, _, names in os.walk(classes):
        for n in names:
            p = os.path.join(root, n)
            if (n.endswith('.class') or n.endswith('.kotlin_module')) and os.path.getmtime(p) > t:
                os.remove(p)

err_re = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))(?::| :|: )\s*[\[(](\d+)')
rounds = 0
while True:
    rounds += 1
    files = {f for f in files if os.path.exists(os.path.join(SRC, f))}
    os.makedirs(build_dir, exist_ok=True)
    listfile = os.path.join(build_dir, 'prune-list.txt')
    with open(listfile, 'w') as fh:
        fh.write('\n'.join(sorted(files)) + '\n')
    clear_app_classes()
    p = subprocess.run(['mvn', '-B', '-o', '-q', 'compile', '-Dbuild.list=' + listfile,
                        '-Dbuild.dir=' + build_dir],
                       capture_output=True, text=True, errors='replace')
    bad = set()
    for line in p.stdout.splitlines():
        m = err_re.match(line)
        if m:
            path = m.group(1)
            for base in (os.path.join(build_dir, 'build-src') + '/', SRC + '/'):
                if path.startswith(base):
                    bad.add(path[len(base):])
                    if '--show-errors' in sys.argv:
                        print(line.replace(base, ''))
    bad &= files
    print(f'round {rounds}: {len(files)} files, {len(bad)} with errors', flush=True)
    if p.returncode == 0:
        break
    if not bad:
        print(p.stdout[-3000:]); sys.exit('prune: the compile failed without a file to drop')
    # drop the files that import a class a dropped file declares, to the closure
    gone = set(bad)
    frontier = set(bad)
    while frontier:
        names = set().union(*(declared(f) for f in frontier))
        frontier = {f for f in files - gone if imports_of(f) & names}
        gone |= frontier
    files -= gone

def compress(kept, every):
    """Folders whose files (at any depth) are all kept become 'folder/**'."""
    per_dir = collections.defaultdict(lambda: [0, 0])
    for f in every:
        parts = f.split('/')
        for i in range(1, len(parts)):
            per_dir['/'.join(parts[:i])][1] += 1
            if f in kept:
                per_dir['/'.join(parts[:i])][0] += 1
    lines, covered = [], set()
    for d in sorted(per_dir, key=lambda d: d.count('/')):
        k, n = per_dir[d]
        if k == n and not any(d.startswith(c + '/') for c in covered):
            covered.add(d); lines.append(d + '/**')
    for f in sorted(kept):
        if not any(f.startswith(c + '/') for c in covered):
            lines.append(f)
    return sorted(lines)

every = [f for f in all_files() if not re.search(r'(^|/)R(\$\w+)?\.java$', f)]
with open(out, 'w') as fh:
    fh.write('\n'.join(compress(files, every)) + '\n')
print(f'{len(files)} files kept, written to {out}')
