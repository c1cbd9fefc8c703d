#!/usr/bin/env python3
"""Rewrites, in the unpacked copies of the AARs' res (BUILD/aar/*/res, never ~/.m2), what Debian's aapt 1
stops on in today's library res:
- <id name="x"/> (it wants <item type="id">), material's <macro>s (each @macro/x gets its value) and a
  fraction written as a <dimen>;
- an attribute declared twice in one styleable (constraintlayout), a format given to an android: attribute,
  and enum or flag attributes that two libraries both define (exoplayer-ui, media3-ui: the fullest stays);
- ids that a layout uses before any layout declares them (@id/x becomes @+id/x);
- what the framework-res.apk that aapt is given (API 29) lacks: the folders for later API levels go, so do
  its unknown android: attributes in layouts and styles, and a styleable's android:x becomes a local
  android_x (the same R field, never set, as on an older Android).
Running it again changes nothing.  Usage: fix-aar-res.py BUILD/aar [framework-res.apk]"""
import glob
import os
import re
import shutil
import subprocess
import sys

root = sys.argv[1]
framework = sys.argv[2] if len(sys.argv) > 2 else '/usr/share/android-framework-res/framework-res.apk'
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x\w+ android:attr/(\w+)', dump))
if not known:
    sys.exit('fix-aar-res.py: no attributes read from ' + framework)
for d in glob.glob(os.path.join(root, '*', 'res', '*-v[0-9]*')):
    if int(re.search(r'-v(\d+)$', d).group(1)) > 29:
        shutil.rmtree(d)
files = sorted(glob.glob(os.path.join(root, '*', 'res', '*', '*.xml')))
values = [f for f in files if os.path.basename(os.path.dirname(f)).startswith('values')]
text = {f: open(f, encoding='utf-8').read() for f in files}

MACRO = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>', re.S)
macros = {}
for f in values:
    macros.update(MACRO.findall(text[f]))
    text[f] = MACRO.sub('', text[f])


def expand(m):
    v = macros[m.group(1)].strip()
    return MACRO_REF.sub(expand, v)


MACRO_REF = re.compile(r'@macro/([A-Za-z0-9_.]+)')
for f in files:
    text[f] = MACRO_REF.sub(expand, text[f])

ID = re.compile(r'<id\s+(name="[^"]+")\s*(/>|>\s*</id>)')
STYLEABLE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)
ATTR = re.compile(r'\s*<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)
ENUM_ATTR = re.compile(r'(\s*)<attr\b[^>]*?name="([^"]+)"[^>]*?(?<!/)>(.*?)</attr>', re.S)


def dedupe(block):
    seen = set()

    def one(m):
        if m.group(1) in seen:
            return ''
        seen.add(m.group(1))
        return m.group(0)
    return ATTR.sub(one, block.group(0))


ANDROID_FORMAT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)')
for f in files:
    if f not in values:
        text[f] = text[f].replace('"@id/', '"@+id/')
added = set()
declared = {a for f in values for a in re.findall(r'<attr name="android_(\w+)" format=', text[f])}


def local(m):
    if m.group(1) in known:
        return m.group(0)
    added.add(m.group(1))
    return '<attr name="android_%s"/>' % m.group(1)


def missing(m):
    return m.group(0) if m.group(1) in known else ''


for f in files:
    text[f] = re.sub(r'\s+android:(\w+)="[^"]*"', missing, text[f])
for f in values:
    text[f] = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', missing, text[f])
    text[f] = re.sub(r'<attr name="android:(\w+)"\s*/>', local, text[f])
    added -= declared
    if added:
        declared.update(added)
        decl = ''.join('    <attr name="android_%s" format="reference|string|integer|boolean|color|float|dimension'
                       '|fraction"/>\n' % a for a in sorted(added))
        text[f] = text[f].replace('</resources>', decl + '</resources>')
        added.clear()
    text[f] = ANDROID_FORMAT.sub(r'\1\2', text[f])
    text[f] = re.sub(r'<dimen (name="\w+")>([-\d.]+%p?)</dimen>',
                     r'<item \1 type="dimen" format="fraction">\2</item>', text[f])
    text[f] = ID.sub(r'<item type="id" \1/>', text[f])
    text[f] = STYLEABLE.sub(dedupe, text[f])

# enum/flag attributes defined in more than one library: keep the one with the most values
defs = {}
for f in values:
    for m in ENUM_ATTR.finditer(text[f]):
        n = len(re.findall(r'<(?:enum|flag)\b', m.group(3)))
        if n and (m.group(2) not in defs or n > defs[m.group(2)][1]):
            defs[m.group(2)] = (f, n, m.start())
for f in values:
    t = text[f]
    inside = [s.span() for s in STYLEABLE.finditer(t)]

    def other(m):
        d = defs.get(m.group(2))
        if not d or not re.search(r'<(?:enum|flag)\b', m.group(3)) or (d[0], d[2]) == (f, m.start()):
            return m.group(0)
        if any(a <= m.start() < b for a, b in inside):
            return '%s<attr name="%s"/>' % (m.group(1), m.group(2))
        return ''
    text[f] = ENUM_ATTR.sub(other, t)

for f in files:
    with open(f, encoding='utf-8') as old:
        if old.read() == text[f]:
            continue
    with open(f, 'w', encoding='utf-8') as new:
        new.write(text[f])
