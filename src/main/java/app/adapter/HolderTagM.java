package app.adapter;

// pusta klasa pomocnicza
public class HolderTagM {
}
