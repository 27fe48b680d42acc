#!/usr/bin/env python3
"""Resolve the Android (AAR) dependency graph the way Gradle does (highest version wins,
POM version ranges ignored, real packaging used as type) and write the result into pom.xml
between the '<!-- BEGIN lock' and '<!-- END lock -->' markers.

Needed because plain Maven cannot resolve androidx POMs: they use exact ranges like [1.10.0]
that conflict (Maven picks nearest, not highest) and refer to some AAR-only artifacts without
<type>aar</type> (e.g. androidx.test:core:1.5.0), so Maven looks for a .jar that does not exist.

Input: tools/deps.txt, lines '<scope> group:artifact:version' (scope compile|test),
'force group:artifact:version' or 'bom group:artifact:version' (forces all versions it lists;
a 'force' line wins over a BOM).  Every artifact reached is locked as a direct dependency;
AARs, androidx.* ones and kotlinx-coroutines-play-services (whose POM names
the AAR play-services-tasks without its type) get 'exclusions *' so Maven does no graph work on them.  Re-run after changing
tools/deps.txt.
Reads POMs from ~/.m2, asking Maven (dependency:get) for those it lacks."""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from collections import defaultdict

HERE = os.path.dirname(os.path.abspath(__file__))
POM = os.path.join(HERE, "..", "pom.xml")
M2 = os.path.expanduser("~/.m2/repository")
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
_cache = {}

def fetch_pom(g, a, v):
    key = (g, a, v)
    if key not in _cache:
        rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
        local = os.path.join(M2, rel)
        if not os.path.exists(local):
            subprocess.run(["mvn", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"], check=True)
        _cache[key] = ET.fromstring(open(local, "rb").read())
    return _cache[key]

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        m = re.match(r"^(alpha|beta|rc)(\d*)$", p.lower())
        if p.isdigit(): out.append((2, int(p), ""))
        elif m: out.append((0, ["alpha", "beta", "rc"].index(m.group(1)), m.group(2)))
        else: out.append((1, 0, p))
    return out + [(1, 0, "")]          # a release sorts above its pre-releases

def deps_of(g, a, v):
    r = fetch_pom(g, a, v)
    for d in r.findall("m:dependencies/m:dependency", NS):
        t = lambda n: (d.findtext("m:" + n, namespaces=NS) or "").strip()
        if t("scope") in ("test", "provided", "system") or t("optional") == "true": continue
        ver = t("version").strip("[]()").split(",")[0]
        if not ver or "$" in ver: continue
        yield t("groupId"), t("artifactId"), ver

def main():
    roots, force = [], {}
    for line in open(os.path.join(HERE, "deps.txt")):
        line = line.split("#")[0].split()
        if not line: continue
        g, a, v = line[1].split(":")
        if line[0] == "force": force[(g, a)] = v
        elif line[0] == "bom":                    # force every version the BOM lists
            r = fetch_pom(g, a, v)
            props = {"project.version": v, **{e.tag.split("}")[1]: e.text for e in r.findall("m:properties/*", NS)}}
            for d in r.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
                dv = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), d.findtext("m:version", namespaces=NS))
                force.setdefault((d.findtext("m:groupId", namespaces=NS), d.findtext("m:artifactId", namespaces=NS)), dv)
        else: roots.append((line[0], g, a, v))
    selected = {}
    while True:                                   # fixpoint: walk only selected versions
        req, scope = defaultdict(set), {}
        stack = [(g, a, v, s) for s, g, a, v in roots]
        for s, g, a, v in roots: req[(g, a)].add(v)
        seen = set()
        while stack:
            g, a, v, s = stack.pop()
            v = selected.get((g, a), v)
            if scope.get((g, a)) == "compile" or (g, a, s) in seen: continue
            seen.add((g, a, s)); scope[(g, a)] = s if scope.get((g, a)) != "compile" else "compile"
            for dg, da, dv in deps_of(g, a, v):
                req[(dg, da)].add(dv); stack.append((dg, da, dv, s))
        new = {ga: force.get(ga) or max(vs, key=vkey) for ga, vs in req.items()}
        if new == selected: break
        selected = new
    lines = []
    for (g, a) in sorted(scope, key=lambda ga: (scope[ga] != "compile", ga)):
        v = selected[(g, a)]
        pk = fetch_pom(g, a, v).findtext("m:packaging", namespaces=NS) or "jar"
        x = "" if pk in ("jar", "bundle") else f"<type>{pk}</type>"
        if pk == "aar" or g.startswith("androidx.") or a == "kotlinx-coroutines-play-services":
            x += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
        sc = "" if scope[(g, a)] == "compile" else "<scope>test</scope>"
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{x}{sc}</dependency>")
    pom = open(POM).read()
    pom = re.sub(r"(<!-- BEGIN lock[^\n]*\n).*?( *<!-- END lock -->)",
                 lambda m: m.group(1) + "".join(l + "\n" for l in lines) + m.group(2), pom, flags=re.S)
    open(POM, "w").write(pom)
    print(f"locked {len(lines)} artifacts into pom.xml")

main()
