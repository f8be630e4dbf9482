#!/usr/bin/env bash
# Source step of the Maven build (generate-sources): copies src/main/java into target/app-src,
# leaving out the files that the pom's <app.excluded> property names (one path per line,
# relative to src/main/java): first-commit files that do not compile yet.
set -euo pipefail
out=target/app-src
rm -rf "$out"; mkdir -p "$out"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | sort > target/sources.all
printf '%s\n' "$1" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//' | grep -v '^$' | sort > target/sources.excluded || true
comm -23 target/sources.all target/sources.excluded | (cd src/main/java && xargs -r cp -p --parents -t "../../../$out")
