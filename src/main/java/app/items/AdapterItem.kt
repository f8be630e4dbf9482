package app.items

/** An item of a category's list of cards. */
interface AdapterItem
