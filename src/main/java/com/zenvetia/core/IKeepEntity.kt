package com.zenvetia.core

/** Marks a bean whose fields are read by name (JSON), so it is kept as it is by obfuscation. */
interface IKeepEntity
