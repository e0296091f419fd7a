package com.lannefen.commons.model;

/**
 * Constants are declared in this order, which sets their ordinal() values; inserting or reordering
 * constants changes those values.
 */
public enum BinaryType {
	ORIGINALDOCUMENT, // Document original (sense signar).
	SIGNEDDOCUMENT, // Document signat (signat amb plataforma).
	SIGNATURE, // Signatura (fitxer .xsig del document signat amb plataforma).
	HASH, // Hash del document.
	TICKET;// Ticket de la signatura i TimeStamp.
}
