// PostgresStorageAdapter that answers a few query forms the way Parse (on MongoDB) does.
// It only rewrites the `where` of find() and count() before the base class builds SQL:
//  (a) equality on an Array field, {tags: "x"}    -> {tags: {$all: ["x"]}}  (else SQL `=` on jsonb fails)
//  (b) $ne / $nin on a field the class does not have yet -> dropped         (else "no such column" -> no rows)
//  (c) {f: {$nin: [...]}}                          -> f $nin [...] OR f unset (SQL NOT IN drops NULLs)
//  (d) {f: {$in: []}} matches nothing                                        (else SQL `f IS NULL`)
// Signatures as in parse-server 9.10.0 lib/Adapters/Storage/Postgres/PostgresStorageAdapter.js:
//   find(className, schema, query, options)
//   count(className, schema, query, readPreference, estimate = true)
const { PostgresStorageAdapter } = require('parse-server/lib/Adapters/Storage/Postgres/PostgresStorageAdapter');

function fixWhere(fields, where) {
  if (!where || typeof where !== 'object') return where;
  const out = {};
  const ands = [];
  for (const [key, value] of Object.entries(where)) {
    if (key === '$or' || key === '$and' || key === '$nor') {
      const subs = value.map(sub => fixWhere(fields, sub));
      // an $or with a branch left empty by (b) matches everything: drop it
      if (!(key === '$or' && subs.some(sub => Object.keys(sub).length === 0))) out[key] = subs;
      continue;
    }
    const field = fields[key];
    const isOps = value !== null && typeof value === 'object' && !value.__type && !Array.isArray(value);

    // (a) equality on an Array field: a scalar, or a Pointer etc. ({__type: ...})
    if (field && field.type === 'Array' && value !== null && (typeof value !== 'object' || value.__type)) {
      out[key] = { $all: [value] };
      continue;
    }
    if (!isOps) {
      out[key] = value;
      continue;
    }
    const ops = { ...value };
    const ninNull = Array.isArray(ops.$nin) && ops.$nin.includes(null);
    // (b) the column does not exist, so every object has the field unset: $ne / $nin match all
    // (except $ne: null and $nin: [.., null], which match none: left for the base class)
    if (!field && !key.includes('.')) {
      if (ops.$ne !== null) delete ops.$ne;
      if (!ninNull) delete ops.$nin;
    }
    // (c) $nin also matches objects whose field is unset
    if (field && Array.isArray(ops.$nin) && !ninNull) {
      ands.push({ $or: [{ [key]: { $nin: ops.$nin } }, { [key]: null }] });
      delete ops.$nin;
    }
    if (Object.keys(ops).length > 0) out[key] = ops;
  }
  if (ands.length > 0) out.$and = (out.$and || []).concat(ands);
  return out;
}

// (d) an empty $in at the top of the where
function matchesNothing(where) {
  return Object.values(where || {}).some(value => value && Array.isArray(value.$in) && value.$in.length === 0);
}

class ParseCompatPostgresAdapter extends PostgresStorageAdapter {
  find(className, schema, query, options) {
    if (matchesNothing(query)) return Promise.resolve([]);
    return super.find(className, schema, fixWhere(schema.fields || {}, query), options);
  }

  // estimate=false: always a real count(*), as Parse gives (the estimate reads 0 on a fresh table).
  count(className, schema, query, readPreference, estimate, ...rest) {
    if (matchesNothing(query)) return Promise.resolve(0);
    return super.count(className, schema, fixWhere(schema.fields || {}, query), readPreference, false, ...rest);
  }
}

module.exports = { ParseCompatPostgresAdapter, fixWhere };
