#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (ids that the code holds as numbers keep their values),
values/ids_resources.xml (the ids that only numbers name) and drawable placeholders.
Sources: the R$*.java / R.java copies in src/main/java, the numbers in the code, the res that exists
(src/main/res and BUILD/aar/*/res).  Usage: gen-public.py REPO BUILD"""
import collections, colorsys, glob, hashlib, json, os, re, struct, sys, zlib

repo, build = sys.argv[1], sys.argv[2]
src = repo + '/src/main/java'
res = repo + '/src/main/res'
TYPES = {1: 'anim', 4: 'attr', 6: 'color', 7: 'dimen', 8: 'drawable', 0xa: 'id', 0xd: 'layout', 0x13: 'string',
         0x14: 'style', 0x16: 'xml'}

# 1. the R copies
rfile = {}
for f in glob.glob(src + '/**/R*.java', recursive=True):
    if not re.search(r'/R(\$\w+)?\.java$', f):
        continue
    t = open(f).read()
    base = os.path.basename(f)[:-5]
    blocks = [(base[2:], t)] if base.startswith('R$') else re.findall(r'class (\w+) \{(.*?)\n    \}', t, re.S)
    for typ, body in blocks:
        if typ == 'styleable':
            continue
        for n, v in re.findall(r'^\s*(?:public static final int\s+)?(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body, re.M):
            rfile[(typ, n)] = int(v, 0)

# 2. the code: names it uses, numbers it holds
used = set()
nums = collections.defaultdict(list)
code = {}
for f in glob.glob(src + '/**/*', recursive=True):
    if not f.endswith(('.kt', '.java')) or re.search(r'/R(\$\w+)?\.java$', f):
        continue
    t = code[f] = open(f, errors='replace').read()
    used.update(re.findall(r'\bR[.$](\w+)\.(\w+)', t))
    for m in re.finditer(r'\b21[0-9]{8}\b', t):
        v = int(m.group(0))
        if 0x7f010000 <= v < 0x7f200000 and (v >> 16 & 0xff) in TYPES:
            nums[v].append(f)

# 3. the res that exists
have = set()
own_ids = set()
for d in [res] + sorted(glob.glob(build + '/aar/*/res')):
    for f in glob.glob(d + '/*/*'):
        folder = os.path.basename(os.path.dirname(f)).split('-')[0]
        name = os.path.basename(f).split('.')[0]
        if folder != 'values':
            have.add((folder, name))
        if not f.endswith('.xml'):
            continue
        t = open(f, errors='replace').read()
        for i in re.findall(r'@\+id/(\w+)', t):
            have.add(('id', i))
        if folder == 'values':
            for typ, n in re.findall(r'<(string|color|dimen|style|attr|bool|integer|array|string-array|plurals|drawable)'
                                     r'\s+name="([\w.]+)"', t):
                have.add((typ.replace('string-array', 'array'), n.replace('.', '_')))
            for n, typ in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', t):
                have.add((typ, n))
            for typ, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', t):
                have.add((typ, n))
                if d == res and typ == 'id' and not f.endswith('ids_resources.xml'):
                    own_ids.add(n)


def snake(s):
    return re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', s).lower()


# 4. names for the numbers: ids from the bindings' variables
public = {}   # (type, name) -> value
for k, v in rfile.items():
    if k in have or k in used or v in nums:
        public[k] = v
taken = {(t, n): v for (t, n), v in public.items()}
byval = {v: k for k, v in public.items()}
pat = re.compile(r'\bid\s*=\s*(21\d{8})\s*;|(?:[\w.<>]+\s+)?(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.]+\(\s*\w+\s*,\s*(21\d{8}|id)\s*\)'
                 r'|bindTabView<\w+>\(\w+,\s*(21\d{8})\)\s*\{\s*(\w+)')
cands = collections.defaultdict(list)
for f, t in sorted(code.items()):
    cur = None
    owner = snake(os.path.basename(f).split('.')[0].replace('Binding', ''))
    for m in pat.finditer(t):
        if m.group(1):
            cur = int(m.group(1))
            continue
        v, var = (int(m.group(4)), m.group(5)) if m.group(4) else (cur if m.group(3) == 'id' else int(m.group(3)), m.group(2))
        if v in nums and v >> 16 & 0xff == 0xa and v not in byval:
            cands[v].append((snake(var), owner + '_' + snake(var)))
ids_only = []
for v in sorted(nums):
    if v in byval or v >> 16 & 0xff != 0xa:
        continue
    names = [c[0] for c in cands[v]] + [c[1] for c in cands[v]]
    name = next((n for n in sorted(set(names), key=names.index) if ('id', n) not in taken), None)
    if name is None:
        print('no name for id', hex(v), nums[v][0], file=sys.stderr)
        continue
    taken[('id', name)] = v
    public[('id', name)] = v
    byval[v] = ('id', name)

# aapt 1 takes no @+id of a layout as defining a public id: each one is declared in values
for (typ, n), v in public.items():
    if typ == 'id' and n not in own_ids:
        ids_only.append(n)

# 5. placeholders for the drawables that the code uses and no res holds
made = []
for (typ, n), v in sorted(public.items()):
    if typ == 'drawable' and (typ, n) not in have:
        h = int(hashlib.md5(n.encode()).hexdigest()[:4], 16) / 65535.0
        r, g, b = (int(c * 255) for c in colorsys.hsv_to_rgb(h, 0.45, 0.85))
        w = 24
        raw = b''.join(b'\x00' + bytes([r, g, b, 255]) * w for _ in range(w))

        def chunk(k, data):
            return struct.pack('>I', len(data)) + k + data + struct.pack('>I', zlib.crc32(k + data) & 0xffffffff)
        png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, w, 8, 6, 0, 0, 0)) + \
            chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
        os.makedirs(res + '/drawable', exist_ok=True)
        open('%s/drawable/%s.png' % (res, n), 'wb').write(png)
        made.append(n)

# 6. the other numbers get a name; their public line comes once a res of that name exists
NOT_RES = {2131558703, 2131558813}   # request codes handed to the permission helpers, not layouts
HAND = {2131558450: 'layout_nav_bar', 2131558737: 'item_work_detail_action', 2131099767: 'dialog_confirm_text_color',
        2131099816: 'home_refresh_color', 2132017450: 'SelectReadTypeDialogStyle', 2132017764: 'AppTheme.FullScreen'}
waiting = []
counters = collections.Counter()
for v in sorted(nums):
    if v in byval or v in NOT_RES:
        continue
    typ = TYPES[v >> 16 & 0xff]
    f = sorted(nums[v])[0]
    cls = os.path.basename(f).split('.')[0]
    name = HAND.get(v)
    if not name and typ == 'layout':
        m = re.match(r'(\w+?)Binding(\d*)$', cls)
        name = snake(m.group(1)) + m.group(2)
    if not name and typ == 'string':
        mod = re.search(r'import com\.ralrotec\.ivoice\.(?:(\w+)\.)?R$', code[f], re.M)
        mod = (mod and mod.group(1)) or 'app'
        line = next(l for l in code[f].splitlines() if str(v) in l)
        kind = 'toast' if 'Toast' in line else 'text'
        while True:
            counters[(mod, cls, kind)] += 1
            name = 'text_%s_%s_%s_%03d' % (mod, cls.lower(), kind, counters[(mod, cls, kind)])
            if ('string', name) not in used:
                break
    if not name and typ == 'dimen':
        line = next(l for l in code[f].splitlines() if str(v) in l)
        name = snake(re.sub(r'Fragment|Activity', '', cls)) + '_' + snake(re.search(r'val (\w+)', line).group(1))
    if (typ, name.replace('.', '_')) in have:
        public[(typ, name)] = v
        byval[v] = (typ, name)
    else:
        waiting.append((v, typ, name, sorted({os.path.relpath(g, src) for g in nums[v]})))

out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Resource ids that the code holds as numbers (the R$*.java / R.java copies in src/main/java, the',
       '     bindings in app/ui/binding and the numbers in some Kotlin files) keep their values here: each name',
       '     that a res holds or the code uses. Ids that only numbers name are declared in ids_resources.xml;',
       '     the numbers whose res is still missing are listed at the end, each under the name to give it. -->',
       '<resources>']
for (typ, n), v in sorted(public.items(), key=lambda kv: kv[1]):
    if (typ, n) in have or typ == 'id' or n in made or (typ, n.replace('.', '_')) in have:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, n, v))
if waiting:
    out.append('    <!-- held as numbers, no resource yet (a line comes here once it exists):')
    for v, typ, name, files in waiting:
        out.append('         %s/%s 0x%08x: %s' % (typ, name, v, ' '.join(files)))
    out.append('    -->')
out.append('</resources>')
open(res + '/values/public.xml', 'w').write('\n'.join(out) + '\n')
ids = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- ids that only the numbers in the code name (see public.xml) -->',
       '<resources>'] + ['    <item type="id" name="%s"/>' % n for n in sorted(ids_only)] + ['</resources>']
open(res + '/values/ids_resources.xml', 'w').write('\n'.join(ids) + '\n')
print('public', len(public), 'placeholders', len(made), 'ids', len(ids_only), 'waiting', len(waiting), file=sys.stderr)
