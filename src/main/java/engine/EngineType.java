package engine;

/** The spooling engines that a plug-in can build print data with. */
public enum EngineType {
    BSdk,
    LSdk
}
