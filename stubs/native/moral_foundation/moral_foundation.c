/*
 * Stand-in for libmoral_foundation, which moral.CFoundation loads. The project declares no
 * native method for it (CFoundation itself only keeps the context), so this library only has to
 * be there to be loaded; it holds nothing.
 */
