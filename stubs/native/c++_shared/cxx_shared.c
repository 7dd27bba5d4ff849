/*
 * Stand-in for libc++_shared, the C++ runtime that moral.CFoundation loads before
 * libmoral_foundation. The stand-ins are plain C and need no C++ runtime, so this library only
 * has to be there to be loaded; it holds nothing.
 */
