package com.zenvetia.calligraphy.base

/** Marks a bean whose fields are read by name (JSON), so it is kept as it is by obfuscation. */
interface IKeepEntity
